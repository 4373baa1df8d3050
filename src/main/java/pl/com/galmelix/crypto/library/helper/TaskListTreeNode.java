/*
 * A tree node whose user object is its shown label. It also carries a display name and a small
 * array locating the document part it stands for. Each setter records one kind of part, container
 * first and then the item, replacing whatever the node held before. The processors array is
 * static, so one array serves every node.
 */
package pl.com.galmelix.crypto.library.helper;

import javax.swing.tree.DefaultMutableTreeNode;

import org.bouncycastle.tsp.TimeStampToken;

import pl.com.galmelix.crypto.library.TaskProcessor;
import pl.com.galmelix.xml.model.ContainerEntry;
import pl.com.galmelix.xml.model.ContainerInfo;
import pl.com.galmelix.xml.model.GroupSignature;
import pl.com.galmelix.xml.model.ReferenceItem;
import pl.com.galmelix.xml.model.SignatureAttribute;
import pl.com.galmelix.xml.model.SignatureGroup;
import pl.com.galmelix.xml.model.SignatureItem;
import pl.com.galmelix.xml.model.SignatureList;
import pl.com.galmelix.xml.model.SignatureSet;
import pl.com.galmelix.xml.model.TimeStampInfo;
import pl.com.galmelix.xml.model.reference.ReferenceData;
import pl.com.galmelix.xml.model.reference.ReferenceSet;
import pl.com.galmelix.xml.model.reference.SignatureKeyInfo;
import pl.com.galmelix.xml.model.signer.SignerInfo;
import pl.com.galmelix.xml.model.value.SignatureValueInfo;

/**
 * A node of the signature document tree ({@link Utils#buildTreeModel}): its user object is the node's label; it
 * keeps its name and the parts of the document it shows (the section and the item in it).
 */
public class TaskListTreeNode extends DefaultMutableTreeNode {

	/**
	 * Shared by all nodes; a later setProcessors call replaces it for every node already built.
	 */
	private static TaskProcessor[] processors;

	private String displayName;
	/**
	 * Holds only the last part set, and is null until a setter runs.
	 */
	private Object[] source;

	public TaskListTreeNode(Object userObject) {
		super(userObject);
	}

	/**
	 * Stores the array reference as given, so later changes to that array show through in every
	 * node.
	 */
	public static void setProcessors(TaskProcessor[] processors) {
		TaskListTreeNode.processors = processors;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setReference(SignatureSet set, ReferenceItem reference) {
		source = new Object[] { set, reference };
	}

	public void setSigner(SignatureSet set, SignerInfo signer) {
		source = new Object[] { set, signer };
	}

	public void setSignatureValue(SignatureSet set, SignatureValueInfo value) {
		source = new Object[] { set, value };
	}

	public void setSignatureItem(SignatureList list, SignatureItem item) {
		source = new Object[] { list, item };
	}

	/**
	 * The only setter that records three objects, so code that reads source must not assume a
	 * length of two.
	 */
	public void setAttribute(SignatureList list, SignatureItem item, SignatureAttribute attribute) {
		source = new Object[] { list, item, attribute };
	}

	public void setReferenceData(ReferenceSet set, ReferenceData data) {
		source = new Object[] { set, data };
	}

	public void setKeyInfo(ReferenceSet set, SignatureKeyInfo keyInfo) {
		source = new Object[] { set, keyInfo };
	}

	/**
	 * For example, setTimeStamp(info, token) after setSigner(set, signer) leaves source as {info,
	 * token}, and the signer is dropped.
	 */
	public void setTimeStamp(TimeStampInfo timeStamp, TimeStampToken token) {
		source = new Object[] { timeStamp, token };
	}

	public void setContainerEntry(ContainerInfo container, ContainerEntry entry) {
		source = new Object[] { container, entry };
	}

	public void setGroupSignature(SignatureGroup group, GroupSignature signature) {
		source = new Object[] { group, signature };
	}
}

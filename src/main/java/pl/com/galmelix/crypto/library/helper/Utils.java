package pl.com.galmelix.crypto.library.helper;

import java.awt.Color;
import java.awt.Font;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeModel;

import pl.com.galmelix.crypto.common.utils.StringUtils;
import pl.com.galmelix.crypto.common.utils.TimeFormat;
import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.TaskProcessor;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.gui.resources.ResourceLoader;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.xml.model.CertificateInfo;
import pl.com.galmelix.xml.model.SignatureGroup;
import pl.com.galmelix.xml.model.GroupSignature;
import pl.com.galmelix.xml.model.TimeStampInfo;
import pl.com.galmelix.xml.model.ContainerInfo;
import pl.com.galmelix.xml.model.ContainerEntry;
import pl.com.galmelix.xml.model.SignatureAttribute;
import pl.com.galmelix.xml.model.SignatureSet;
import pl.com.galmelix.xml.model.SignatureDocument;
import pl.com.galmelix.xml.model.SignatureList;
import pl.com.galmelix.xml.model.SignatureItem;
import pl.com.galmelix.xml.model.ReferenceItem;
import pl.com.galmelix.xml.model.signer.SignerInfo;
import pl.com.galmelix.xml.model.reference.ReferenceData;
import pl.com.galmelix.xml.model.reference.ReferenceSet;
import pl.com.galmelix.xml.model.reference.SignatureKeyInfo;
import pl.com.galmelix.xml.model.value.SignatureValueInfo;

/**
 * The Class Utils.
 * 
 * This class provides utility methods used across the library.
 * <p/>
 * It includes methods for building tree models, managing UI components, and
 * extracting metadata, as well as static utilities for styling and formatting
 * tree nodes.
 */
public class Utils {

	/**
	 * Builds the tree model for the signed files in container.
	 * 
	 * This method creates a hierarchical tree structure representing the
	 * signature document, containing nodes for signature sets, signatures,
	 * certificates, attributes, timestamps, containers, and signature groups.
	 * 
	 * @param signatureDocument
	 *            the signature document to parse.
	 * @param color
	 *            the color of the background.
	 * @return the default tree model for JTree.
	 * @throws URISyntaxException
	 *             if a malformed URI is encountered during processing.
	 */
	public static DefaultTreeModel buildTreeModel(final SignatureDocument signatureDocument, final Color color) throws URISyntaxException {
		// Create the root label
		JLabel rootLabel = new JLabel();
		rootLabel.setText(MessageManager.getMessage(stringTable[35]));
		rootLabel.setOpaque(true);
		rootLabel.setIcon(ResourceLoader.getIcon(stringTable[46]));

		rootLabel.setBackground(color);

		// Retrieve signature sets, lists, reference sets, timestamps, containers, and groups from the document

		SignatureSet[] signatureSets = signatureDocument.getSignatureSets();
		SignatureList[] signatureLists = signatureDocument.getSignatureLists();
		ReferenceSet[] referenceSets = signatureDocument.getReferenceSets();
		TimeStampInfo[] timeStampInfos = signatureDocument.getTimeStamps();

		List<ContainerInfo> containerInfos = signatureDocument.getContainers();
		List<SignatureGroup> signatureGroups = signatureDocument.getSignatureGroups();

		// Create the root tree node
		TaskListTreeNode rootNode = new TaskListTreeNode(rootLabel);

		// Build tree nodes for signature document 

		for (int i = 0; i < signatureSets.length; i++) {
			SignatureSet signatureSet = signatureSets[i];

			JLabel signatureSetLabel = new JLabel();
			signatureSetLabel.setText(MessageManager.getMessage(stringTable[43]));
			signatureSetLabel.setOpaque(true);				
			signatureSetLabel.setBackground(color);

			TaskListTreeNode signatureSetNode = new TaskListTreeNode(signatureSetLabel);
			rootNode.add(signatureSetNode);

			for (int j = 0; j < signatureSet.getReferences().length; j++) {
				ReferenceItem referenceItem = signatureSet.getReferences()[j];
				JLabel referenceLabel = null;

				if (referenceItem.getReferenceInfo().getContent() != null) {
					String text = MessageManager.getMessage(stringTable[47]);
					referenceLabel = new JLabel();
					referenceLabel.setText(text);
				}
					
				else {

					String fileName = referenceItem.getReferenceInfo().getFile().getFileName();		
					String shortName = fileName.substring(fileName.length() - 3, fileName.length());
					referenceLabel = new JLabel();
					referenceLabel.setText(fileName);
					referenceLabel.setIcon(ResourceLoader.getIcon(shortName));
				}

				referenceLabel.setOpaque(true);
				referenceLabel.setBackground(color);

				TaskListTreeNode referenceNode = new TaskListTreeNode(referenceLabel);
				referenceNode.setDisplayName(referenceLabel.getText());
				referenceNode.setReference(signatureSet, referenceItem);

				signatureSetNode.add(referenceNode);
			}

			for (int j = 0; j < signatureSet.getSigners().length; j++) {
				SignerInfo signerInfo = signatureSet.getSigners()[j];

				String signatureString = "";

				signatureString += MessageManager.getMessage(stringTable[42]);
				signatureString += stringTable[60];

				JLabel signatureLabel = null;
				String signerName;

				if (signerInfo.getDetails().getSignatureData() != null) {	// If there are SignedProperties elements in SignatureSet
					signerName = MessageManager.getMessage(stringTable[33]);
					signatureLabel = new JLabel();

					if (signerInfo.getDetails().getSignatureData().getContent() != null) {
						signatureString += MessageManager.getMessage(stringTable[44]);
					} else {
						signerName = signerInfo.getDetails().getSignatureData().getFile().getFileName()
								+ MessageManager.getMessage(stringTable[54]);
						signatureString += signerName;
					}
					signatureLabel.setText(signatureString);
				} 

				else {

					CertificateInfo ci = signerInfo.getDetails().getSigningCertificate().getInfo();
					signatureLabel = new JLabel();

					if (ci.getContent() != null) {
						signerName = MessageManager.getMessage(stringTable[45]);
						signatureString += signerName;
					} else {
						signerName = ci.getFile().getFileName();
						signatureString += MessageManager.getMessage(stringTable[9]) + signerName;
					}	
					signatureLabel.setText(signatureString);
				}

				signatureLabel.setOpaque(true);
				signatureLabel.setBackground(color);

				TaskListTreeNode signatureNode = new TaskListTreeNode(signatureLabel);
				signatureNode.setDisplayName(signerName);
				signatureNode.setSigner(signatureSet, signerInfo);

				signatureSetNode.add(signatureNode);
			}

			for (int j = 0; j < signatureSet.getSignatureValues().length; j++) {
				SignatureValueInfo signatureValueInfo = signatureSet.getSignatureValues()[j];

				String signatureValue = "";

				signatureValue += MessageManager.getMessage(stringTable[51]);
				signatureValue += stringTable[39];
				JLabel signatureValueLabel = new JLabel();
				String signatureValueInfoName;

				if (signatureValueInfo.getValue().getContent() != null) {
					signatureValue += MessageManager.getMessage(stringTable[16]);
					signatureValueInfoName = MessageManager.getMessage(stringTable[45]);
				} else {
					signatureValueInfoName = signatureValueInfo.getValue().getFile().getFileName();
					signatureValue += signatureValueInfoName;
				}

				signatureValueLabel.setText(signatureValue);
				signatureValueLabel.setOpaque(true);
				signatureValueLabel.setBackground(color);

				TaskListTreeNode signatureValueNode = new TaskListTreeNode(signatureValueLabel);
				signatureValueNode.setDisplayName(signatureValueInfoName);
				signatureValueNode.setSignatureValue(signatureSet, signatureValueInfo);

				signatureSetNode.add(signatureValueNode);
			}
		}

		// Build nodes for signature list		

		for (int i = 0; i < signatureLists.length; i++) {
			SignatureList signatureList = signatureLists[i];

			JLabel signatureListLabel = new JLabel();
			signatureListLabel.setText(MessageManager.getMessage(stringTable[27]));
			signatureListLabel.setOpaque(true);
			signatureListLabel.setBackground(color);

			TaskListTreeNode signatureListNode = new TaskListTreeNode(signatureListLabel);

			rootNode.add(signatureListNode);

			for (int j = 0; j < signatureList.getItems().length; j++) {
				SignatureItem signatureItem = signatureList.getItems()[j];

				JLabel certLabel = null;

				if (signatureItem.getCertificateEntry().getContent() != null) {

					String message = MessageManager.getMessage(stringTable[45]);
					certLabel = new JLabel();
					certLabel.setText(message);
				}
				else {

					String fileName = StringUtils.toFileName(signatureItem.getCertificateEntry().getFile()
							.getLocation());
					int dotIndex = fileName.lastIndexOf("");
					if (dotIndex == -1)
						dotIndex = 0;
					String shortName = fileName.substring(dotIndex, fileName.length());

					certLabel = new JLabel();
					certLabel.setText(fileName);
					certLabel.setIcon(ResourceLoader.getIcon(shortName));				

				}

				certLabel.setOpaque(true);
				certLabel.setBackground(color);

				TaskListTreeNode certNode = new TaskListTreeNode(certLabel);
				certNode.setDisplayName(certLabel.getText());
				certNode.setSignatureItem(signatureList, signatureItem);

				signatureListNode.add(certNode);

				for (SignatureAttribute signatureAttribute : signatureItem.getAttributes()) {
					String attributeLabelText = signatureAttribute.getType().getName() + stringTable[39]
							+ MessageManager.getMessage(stringTable[5]) + signatureAttribute.getValue();

					JLabel attributeLabel = new JLabel(attributeLabelText);
					attributeLabel.setOpaque(true);
					attributeLabel.setBackground(color);

					TaskListTreeNode attributeNode = new TaskListTreeNode(attributeLabel);
					attributeNode.setAttribute(signatureList, signatureItem, signatureAttribute);
					attributeNode.setDisplayName(certLabel.getText());

					certNode.add(attributeNode);
				}
			}
		}

		// Build nodes for reference info		

		for (int i = 0; i < referenceSets.length; i++) {
			ReferenceSet referenceSet = referenceSets[i];

			JLabel referenceSetLabel = new JLabel();
			referenceSetLabel.setText(stringTable[6]);
			referenceSetLabel.setOpaque(true);
			referenceSetLabel.setBackground(color);

			TaskListTreeNode referenceSetNode = new TaskListTreeNode(referenceSetLabel);

			rootNode.add(referenceSetNode);

			for (int j = 0; j < referenceSet.getReferenceData().length; j++) {
				ReferenceData referenceData = referenceSet.getReferenceData()[j];

				JLabel certLabel = null;

				String certificateLabelText = stringTable[8];									
				String fileName;

				if (referenceData.getCertificateData().getContent() != null) {
					fileName = stringTable[23];
					certLabel = new JLabel();
					certLabel.setText(certificateLabelText + fileName);
				}
				else {

					fileName = referenceData.getCertificateData().getFile().getFileName();					
					String shortName = fileName.substring(fileName.length() - 3, fileName.length());			
					certLabel = new JLabel();
					certLabel.setText(certificateLabelText + fileName);
					certLabel.setIcon(ResourceLoader.getIcon(shortName));

				}
				certLabel.setOpaque(true);
				certLabel.setBackground(color);


				TaskListTreeNode certNode = new TaskListTreeNode(certLabel);
				certNode.setDisplayName(fileName);
				certNode.setReferenceData(referenceSet, referenceData);

				referenceSetNode.add(certNode);
			}

			for (int j = 0; j < referenceSet.getKeyInfos().length; j++) {
				SignatureKeyInfo signatureKeyInfo = referenceSet.getKeyInfos()[j];

				JLabel signatureLabel = null;

				String signatureKeyInfoLabelText = stringTable[4];
				String fileName;

				if (signatureKeyInfo.getKeyData().getContent() != null) {
					fileName = stringTable[30];
					signatureLabel = new JLabel();
					signatureLabel.setText(signatureKeyInfoLabelText + fileName);
				}
				else {
					fileName = signatureKeyInfo.getKeyData().getFile().getFileName();
					String shortName = fileName.substring(fileName.length() - 3, fileName.length());

					signatureLabel = new JLabel();
					signatureLabel.setText(signatureKeyInfoLabelText + fileName);
					signatureLabel.setIcon(ResourceLoader.getIcon(shortName));

				}
				signatureLabel.setOpaque(true);
				signatureLabel.setBackground(color);

				TaskListTreeNode signatureNode = new TaskListTreeNode(signatureLabel);
				signatureNode.setDisplayName(fileName);
				signatureNode.setKeyInfo(referenceSet, signatureKeyInfo);

				referenceSetNode.add(signatureNode);
			}

		}

		// Build nodes for timeStamps info 

		for (int i = 0; i < timeStampInfos.length; i++) {
			TimeStampInfo timeStampInfo = timeStampInfos[i];

			JLabel timeStampListLabel = new JLabel();
			timeStampListLabel.setText(stringTable[26]);
			timeStampListLabel.setOpaque(true);
			timeStampListLabel.setBackground(color);

			TaskListTreeNode timeStampListNode = new TaskListTreeNode(timeStampListLabel);

			rootNode.add(timeStampListNode);

			JLabel timeStampLabel = new JLabel();

			timeStampLabel.setText(stringTable[58]);

			timeStampLabel.setOpaque(true);
			timeStampLabel.setBackground(color);

			TaskListTreeNode timeStampNode = new TaskListTreeNode(timeStampLabel);
			timeStampNode.setTimeStamp(timeStampInfo, timeStampInfo.getTimeStampToken());
			timeStampListNode.add(timeStampNode);
		}

		// Build nodes for container info 

		for (ContainerInfo containerInfo : containerInfos) {
			final JLabel containerLabel = new JLabel();
			containerLabel.setText(stringTable[59]);
			containerLabel.setOpaque(true);
			containerLabel.setBackground(color);
			final TaskListTreeNode containerNode = new TaskListTreeNode(containerLabel);
			rootNode.add(containerNode);

			for (int i = 0; i < containerInfo.getEntries().size(); i++) {
				final ContainerEntry containerEntry = containerInfo.getEntries().get(i);

				String entryLabelText = stringTable[62];
				String fileName;
				JLabel entryLabel;

				if (containerEntry.getObjectInfo().getContent() != null) {
					fileName = stringTable[30];
					entryLabel = new JLabel();
					entryLabel.setText(entryLabelText + fileName);
				} 
				else {
					fileName = containerEntry.getObjectInfo().getFile().getFileName();
					String shortName = fileName.substring(fileName.length() - 3, fileName.length());
					entryLabel = new JLabel();
					entryLabel.setText(entryLabelText + fileName);
					entryLabel.setIcon(ResourceLoader.getIcon(shortName));
				}

				entryLabel.setOpaque(true);
				entryLabel.setBackground(color);

				TaskListTreeNode entryNode = new TaskListTreeNode(entryLabel);
				entryNode.setDisplayName(fileName);
				entryNode.setContainerEntry(containerInfo, containerEntry);

				containerNode.add(entryNode);

			}
		}

		// Build nodes for signature groups 		

		for (SignatureGroup signatureGroup : signatureGroups) {
			JLabel signatureGroupLabel = new JLabel();
			signatureGroupLabel.setText(MessageManager.getMessage(stringTable[31]));
			signatureGroupLabel.setOpaque(true);
			signatureGroupLabel.setBackground(color);

			TaskListTreeNode groupNode = new TaskListTreeNode(signatureGroupLabel);

			rootNode.add(groupNode);

			for (int i = 0; i < signatureGroup.getSignatures().size(); i++) {
				GroupSignature groupSignature = signatureGroup.getSignatures().get(i);

				JLabel extendedSignatureLabel = null;
				String extendedSignatureText = stringTable[40];

				String fileName;
				if (groupSignature.getSignatureInfo().getContent() != null) {
					fileName = stringTable[30];
					extendedSignatureLabel = new JLabel();
					extendedSignatureLabel.setText(extendedSignatureText + fileName);

				}			

				else {
					fileName = groupSignature.getSignatureInfo().getFile().getFileName();					
					String shortName = fileName.substring(fileName.length()-3, fileName.length());

					extendedSignatureLabel = new JLabel();
					extendedSignatureLabel.setText(extendedSignatureText + fileName);
					extendedSignatureLabel.setIcon(ResourceLoader.getIcon(shortName));

				}

				extendedSignatureLabel.setOpaque(true);
				extendedSignatureLabel.setBackground(color);

				TaskListTreeNode extendedSignatureNode = new TaskListTreeNode(extendedSignatureLabel);
				extendedSignatureNode.setDisplayName(fileName);
				extendedSignatureNode.setGroupSignature(signatureGroup, groupSignature);
				groupNode.add(extendedSignatureNode);

			}

		}

		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

		// Set up the shared processor table when TaskProcessor has none
		if (TaskProcessor.getCurrent() == null) {
			TaskListTreeNode.setProcessors(new TaskProcessor[3]);
		}				

		return treeModel;

	}



	/**
	 * Makes the label text bold and refreshes the layout.
	 * 
	 * @param label
	 *            the label to modify.
	 */
	public static void makeBold(JLabel label) {
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setText(label.getText());
		label.revalidate();
	}

	/**
	 * Makes the label text plain (non-bold) and refreshes the layout.
	 * 
	 * @param label
	 *            the label to modify.
	 */
	public static void makePlain(JLabel label) {
		label.setFont(label.getFont().deriveFont(Font.PLAIN));
		label.setText(label.getText());
		label.revalidate();
	}

	/**
	 * Darkens the background color of the label.
	 * 
	 * @param label
	 *            the label to modify.
	 */
	public static void darkenBackground(JLabel label) {
		int darkening = 55;

		int red = label.getBackground().getRed() - darkening;
		if (red < 0)
			red = 0;
		int green = label.getBackground().getGreen() - darkening;
		if (green < 0)
			green = 0;
		int blue = label.getBackground().getBlue() - darkening;
		if (blue < 0)
			blue = 0;
		label.setBackground(new Color(red, green, blue));
	}

	/**
	 * Marks the label text in red.
	 * 
	 * @param label
	 *            the label to modify.
	 */
	public static void markRed(JLabel label) {

		label.setForeground(Color.RED);

	}

	/**
	 * Marks the label text in green.
	 * 
	 * @param label
	 *            the label to modify.
	 */
	public static void markGreen(JLabel label) {

		int darkening = 55;
		int red = Color.GREEN.getRed() - darkening;
		if (red < 0)
			red = 0;
		int green = Color.GREEN.getGreen() - darkening;
		if (green < 0)
			green = 0;
		int blue = Color.GREEN.getBlue() - darkening;
		if (blue < 0)
			blue = 0;
		label.setForeground(new Color(red, green, blue));

		label.setForeground(Color.GREEN);

	}

	/**
	 * Replaces the label in a tree node with a bold version of the same label.
	 * 
	 * @param node
	 *            the tree node to modify.
	 */
	public static void replaceWithBoldLabel(TaskListTreeNode node) {
		JLabel oldLabel = (JLabel) node.getUserObject();
		JLabel newLabel = new JLabel();
		newLabel.setIcon(oldLabel.getIcon());
		newLabel.setFont(newLabel.getFont().deriveFont(Font.BOLD));
		newLabel.setText(oldLabel.getText());
		newLabel.setOpaque(true);
		node.setUserObject(newLabel);
	}

	/**
	 * Generates a detailed description of the given signature.
	 * 
	 * @param signature
	 *            the signature to describe.
	 * @return a string containing detailed information about the signature.
	 */
	public static String describeSignature(SignatureWrapper signature) {
		String output ="";

		output += stringTable[66];
		output += stringTable[21];
		output += MessageManager.getMessage(stringTable[3]);
		output += stringTable[64];
		if (signature.getSignatureBuffer() != null) {
			output += MessageManager.getMessage(stringTable[7]);
		} else {
			URI uri = signature.getSignatureFile();
			String fileName = "";
			if (uri.getScheme() != null && !uri.getScheme().equalsIgnoreCase(stringTable[38])) {
				fileName = uri.toString();
			} else {
				fileName = signature.getSignatureFile().getPath();
				if (fileName.startsWith("")) {
					fileName = fileName.substring(1, fileName.length());
				}
			}

			output += fileName;
			output += stringTable[49];
			output += signature.getSignatureElement();
		}

		output += stringTable[11];

		if (signature.getSigningCertificate() != null) {
			output += stringTable[24];
			output += MessageManager.getMessage(stringTable[28]);
			output += stringTable[14];
			output += signature.getCertificateSubject();
			output += stringTable[19];


			if (signature.getSigningCertificate().getCertificateType() ==
					SupportedCertificateType.NON_DETERMINED || signature.getSigningCertificate().getCertificateType() ==
					SupportedCertificateType.QUALIFIED_NON_CONFIRMED) {
				output += stringTable[41];
				output += MessageManager.getMessage(stringTable[18]);
				output += stringTable[36];
			} 

			else if (signature.getSigningCertificate().getCertificateType() ==
					SupportedCertificateType.NONQUALIFIED) {
				output += stringTable[53];
				output += MessageManager.getMessage(stringTable[34]);
				output += stringTable[32];
			} 


			else if (signature.getSigningCertificate().getCertificateType() ==
					SupportedCertificateType.NONQUALIFIED_OSOBISTY) {
				output += stringTable[56];
				output += MessageManager.getMessage(stringTable[57]);
				output += stringTable[32];
			}

			else if (signature.getSigningCertificate().getCertificateType() ==
					SupportedCertificateType.QUALIFIED) {
				output += stringTable[12];
				output += MessageManager.getMessage(stringTable[50]);
				output += stringTable[32];
			}

			else {
				output += stringTable[55];
				output += MessageManager.getMessage(stringTable[29]);
				output += stringTable[32];
			}
			output += stringTable[25];
		}

		if (signature.getSigningTime() != null) {
			output += stringTable[22];
			output += MessageManager.getMessage(stringTable[48]);
			output += stringTable[2];
			output += TimeFormat.format(signature.getSigningTime());
			output += stringTable[37];
		}

		TimeStampWrapper tw;

		tw = signature.getArchiveTimeStamp();

		if (tw != null) {
			output += stringTable[19];
			output += MessageManager.getMessage(stringTable[17]);
			output += stringTable[0];
			output += TimeFormat.format(tw.getTimeStampTime());
			output += stringTable[37];
		}


		output += stringTable[19];
		output += MessageManager.getMessage(stringTable[52]);
		output += stringTable[63];	    

		tw = signature.getSignatureTimeStamp();

		if (tw != null) {                          	
			output += TimeFormat.format(signature.getSignatureTimeStamp().getTimeStampTime());
		} else {
			output += MessageManager.getMessage(stringTable[15]);
		}

		for (ReferenceWrapper rw: signature.getReferenceWrappers()) {
			output += stringTable[37];

			output += stringTable[19];
			output += MessageManager.getMessage(stringTable[67]);
			output += stringTable[63];

			if (rw.isDataInside()) {
				output += MessageManager.getMessage(stringTable[61]);
			}
			else if (rw.getDataKey() == null) {
				output += MessageManager.getMessage(stringTable[13]);
			} 
			else {
				output += rw.getDataKey();
			}
		}

		output += stringTable[65];
		return output;
	}

	/**
	 * Gets the JAR file attribute from the manifest.
	 * 
	 * @param cls
	 *            the class whose JAR attribute is to be retrieved.
	 * @return the attribute value, or an empty string if the manifest cannot be read.
	 */
	public static String getJarAttribute(Class cls) {
		ProtectionDomain protectionDomain = cls.getProtectionDomain();
		CodeSource codeSource = protectionDomain.getCodeSource();
		URL jarURL = codeSource.getLocation();

		try {
			URL url = new URL(stringTable[10] + jarURL.toString() + stringTable[1]);
			JarURLConnection connection = (JarURLConnection)url.openConnection();
			Manifest manifest = connection.getManifest();
			Attributes attributes = manifest.getMainAttributes();
			return attributes.getValue(stringTable[20]);
		} catch (Exception e) {
			return "";
		}
	}

	static {
		String[] strings = new String[68];
		java.util.Arrays.fill(strings, "");
		int stringTableIndex = 0;

		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0006';
		int position = -1;
		int seed = 69;
		boolean lastBlock = false;

		// Each encoded part is followed by the length of the next one; two blocks are decoded in turn
		while (encodedLength > 0) {
			position++;
			char[] tokenChars = encoded.substring(position, position + partLength).toCharArray();
			int i = 0;

			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 71;
					break;
				case 4:
					key = 5;
					break;
				case 5:
					key = 41;
					break;
				default:
					key = 121;
					break;
				}

				tokenChars[i] = (char) (tokenChars[i] ^ (seed ^ key));
				i++;
			} while (i < tokenChars.length);

			strings[stringTableIndex++] = new String(tokenChars).intern();

			position += partLength;
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			partLength = ' ';
			position = -1;
			seed = 3;
			lastBlock = true;
		}
		stringTable = strings;
	}
	private static final String[] stringTable;

}

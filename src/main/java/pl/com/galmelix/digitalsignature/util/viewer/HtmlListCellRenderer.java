/*
 * Renders list items, which are byte arrays, as text on one shared JLabel. While the running call
 * count is within the model size, items are set as plain text. Later calls build styled HTML by
 * splitting the text into runs and tags through a fresh HTMLBuilder. If that fails, the label
 * falls back to the plain text.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.html.HTMLBuilder;

class HtmlListCellRenderer extends JLabel implements ListCellRenderer {

	private static final long serialVersionUID = 1L;
	
	final DataViewer viewer;
	
	private int renderCount = 0;
	
	public HtmlListCellRenderer(DataViewer viewer) {
		super();
		this.viewer = viewer;
	}

	@Override
	public Component getListCellRendererComponent(
			JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		
		renderCount++;
		String text = new String((byte[]) value);
		setFont(DataViewer.getListFont());
		// renderCount only grows, so for a list of 10 items the first 10 calls give plain text and
		// every call after that tries HTML.
		if (renderCount>list.getModel().getSize()) {
			try {
				setText(toHtml(text));	
			} catch (Exception e) {
				setText(text);
			}
		} else {
			setText(text);
		}
		return this;
	}
	
	private String toHtml(String text) {
		htmlBuilder = new HTMLBuilder(); 
		// Each pass takes off the text before a tag and the tag itself. When no tag is found in
		// order, the remainder is added as text and the loop ends.
		while (text.length()>0) {
			int tagStart = text.indexOf("");
			int tagEnd = text.indexOf("");
			if (tagStart >= 0 && tagEnd>tagStart) {
				if (tagStart > 0) appendText(text.substring(0, tagStart), htmlBuilder);
				appendTag(text.substring(tagStart, tagEnd+1), htmlBuilder);
				text = text.substring(tagEnd+1);
			} else {
				appendText(text, htmlBuilder);
				break;
			}
		}
		
		return htmlBuilder.toHTMLString();
	}
	
	private void appendTag(String s, HTMLBuilder html) {
		// A tag starting with tokens[5] is added whole in markup style, without being split into a
		// name and attributes.
		if (s.startsWith(tokens[5])) {
			html.addText(s, DataViewer.getMarkupStyle());
			return;
		}
		
		String prefix = "";
		String postfix = ""; 
		// Takes off a one- or two-character opening and closing delimiter, depending on tokens[6]
		// and tokens[0], and keeps them as a prefix and postfix in markup style.
		if (s.startsWith(tokens[6])) {
			prefix = tokens[3];
			s = s.substring(2);
		} else {
			s = s.substring(1);
		}
		
		if (s.endsWith(tokens[0])) {
			postfix = tokens[4];
			s = s.substring(0, s.length()-2);
		} else {
			s = s.substring(0, s.length()-1);
		}
		
		html.addText(prefix, DataViewer.getMarkupStyle());
		
		int spaceIndex = s.indexOf(" ");
		if (spaceIndex > 0) {
			String name = s.substring(0, spaceIndex);
			s = s.substring(spaceIndex+1);
			html.addText(name, DataViewer.getNameStyle());
			
			while (s != null && s.length()>0) {
				// Each attribute is split at tokens[8]. The label comes before it, and the value
				// starts two characters later and runs to the next closing delimiter. Parsing then
				// continues just past that delimiter.
				int sep = s.indexOf(tokens[8]);
				int bracketEnd = s.indexOf("", sep+2);
				String label = s.substring(0, sep);
				String value = s.substring(sep+2, bracketEnd);
				html.addText(" ");
				html.addText(label, DataViewer.getNameStyle());
				html.addText(tokens[1], DataViewer.getMarkupStyle());
				html.addText(value, DataViewer.getValueStyle());
				html.addText("", DataViewer.getMarkupStyle());
				s = s.substring(bracketEnd+1);
			}
		} else {
			html.addText(s, DataViewer.getNameStyle());
		}

		html.addText(postfix, DataViewer.getMarkupStyle());
	}
	
	private void appendText(String s, HTMLBuilder html) {
		// Runs made only of whitespace are added without a style after their spaces are replaced.
		// Other runs get value style.
		if (s.trim().length()==0) { 
			s = StringUtil.replace(s, " ", tokens[2]);
			html.addHTMLText(s);
			return;
		} else {
			s = StringUtil.replace(s, " ", tokens[7]);
		}

		html.addHTMLText(s, DataViewer.getValueStyle());
	}
	
	private HTMLBuilder htmlBuilder = new HTMLBuilder();
	private static final String[] tokens = new String[]{
		"", 
		"", 
		"", 
		"", 
		"", 
		"", 
		"", 
		"",
		"" 
	};
}

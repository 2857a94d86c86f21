/*
 * Stores Game records as step elements under a root element in an XML file, with each step's
 * fields held as string attributes. Each method parses the file with DOM, changes the tree and
 * then calls save, which rewrites the whole file. init should run first, because the other methods
 * parse the existing file. If that file is missing or unreadable, they print the exception and do
 * nothing, and getAllStep returns an empty list. insertNewStep appends to the end of the file, and
 * getAllStep reverses document order so that the newest record comes first. updateStep and
 * removeCustomStep act only on the first step whose imgName equals the record's.
 */
package org.vv.business;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.vv.vo.Game;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtils {

	/**
	 * 首次使用时如果xml文件不存在则初始化
	 * 
	 * @param defaultStep
	 *            默认的游戏记录
	 * @param destFile
	 */
	public static void init(List<Game> defaultStep, File destFile) {
		// An existing file is never overwritten, so the defaults are written only when no file
		// exists and later changes are kept.
		if (destFile.exists())
			return;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;
		try {
			builder = factory.newDocumentBuilder();
			document = builder.newDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// If the parser cannot be configured, no file is created and the method returns without
		// signalling an error.
		if (document == null)
			return;
		Element root = document.createElement("root");
		// Each default Game becomes one step in list order; difficult 2 is stored as the text 2,
		// and isCustom as true or false.
		for (Game step : defaultStep) {
			Element elm = document.createElement("step");
			elm.setAttribute("imgName", step.getImgName());
			elm.setAttribute("thumbImgName", step.getThumbImgName());
			elm.setAttribute("difficult", String.valueOf(step.getDifficult()));
			elm.setAttribute("isCustom", String.valueOf(step.isCustom()));
			root.appendChild(elm);
		}
		document.appendChild(root);
		save(document, destFile);
	}

	/**
	 * 插入一条最新纪录
	 * 
	 * @param newRecord
	 * @param destFile
	 */
	public static void insertNewStep(Game newRecord, File destFile) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;
		try {
			builder = factory.newDocumentBuilder();
			// A missing or malformed file makes parse throw; the exception is caught and leaves
			// document null.
			document = builder.parse(destFile);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
		}
		if (document == null)
			return;
		Element root = document.getDocumentElement();
		Element newElm = document.createElement("step");
		newElm.setAttribute("imgName", newRecord.getImgName());
		newElm.setAttribute("thumbImgName", newRecord.getThumbImgName());
		newElm.setAttribute("difficult", String.valueOf(newRecord.getDifficult()));
		newElm.setAttribute("isCustom", String.valueOf(newRecord.isCustom()));
		// The new step goes after all existing steps, so getAllStep returns it first. An existing
		// step with the same imgName is not checked for, so updateStep and removeCustomStep would
		// reach only the earlier of the two.
		root.appendChild(newElm);
		save(document, destFile);
	}
	
	/**
	 * 读取所有纪录
	 * 
	 * @param destFile
	 * @return
	 */
	public static List<Game> getAllStep(File destFile) {
		// Returned empty, never null, when the file cannot be parsed.
		List<Game> storage = new ArrayList<>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;
		try {
			builder = factory.newDocumentBuilder();
			document = builder.parse(destFile);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
		}
		if (document == null)
			return storage;
		Element root = document.getDocumentElement();
		// getElementsByTagName finds step elements at any depth under root, in document order.
		NodeList elms = root.getElementsByTagName("step");
		for (int i = 0, len = elms.getLength(); i < len; i++) {
			Element elm = (Element) elms.item(i);
			String imgName = elm.getAttribute("imgName");
			String thumbImgName = elm.getAttribute("thumbImgName");
			String difficult = elm.getAttribute("difficult");
			// Anything other than the exact text true, including a missing attribute, reads as
			// false.
			boolean isCustom = "true".equals(elm.getAttribute("isCustom"));
			// parseInt throws NumberFormatException for a difficult value that is not an integer,
			// and this method does not catch it.
			storage.add(new Game(imgName, thumbImgName, Integer.parseInt(difficult), isCustom));
		}
		// For example, a file holding steps A, B, C in that order is returned as C, B, A.
		Collections.reverse(storage);
		return storage;
	}

	/**
	 * 更新一条记录
	 * 
	 * @param record
	 * @param destFile
	 */
	public static void updateStep(Game record, File destFile) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;
		try {
			builder = factory.newDocumentBuilder();
			document = builder.parse(destFile);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
		}
		if (document == null)
			return;
		Element root = document.getDocumentElement();
		boolean isModify = false;
		NodeList elms = root.getElementsByTagName("step");
		for (int i = 0, len = elms.getLength(); i < len; i++) {
			Element elm = (Element) elms.item(i);
			String imgName = elm.getAttribute("imgName");
			String difficult = elm.getAttribute("difficult");
			// Only the first matching step is examined; the loop breaks whether or not the
			// difficulty changed.
			if (record.getImgName().equals(imgName)) {
				// The difficulty can only rise, except that 0 clears it. If stored 1 gets record 2,
				// it becomes 2. If stored 2 gets record 1, it stays 2 and the file is not
				// rewritten. Record 0 always resets it to 0.
				if (record.getDifficult() > Integer.parseInt(difficult) || record.getDifficult() == 0) {
					elm.setAttribute("difficult", String.valueOf(record.getDifficult()));
					isModify = true;
				}
				break;
			}
		}
		// When no step matches, or the difficulty is not raised, the file is left untouched.
		if (isModify) {
			save(document, destFile);
		}
	}


	/**
	 * 删除一条自定义记录
	 * 
	 * @param record
	 * @param destFile
	 */
	public static void removeCustomStep(Game record, File destFile) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;
		try {
			builder = factory.newDocumentBuilder();
			document = builder.parse(destFile);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
		}
		if (document == null)
			return;
		Element root = document.getDocumentElement();
		NodeList elms = root.getElementsByTagName("step");
		for (int i = 0, len = elms.getLength(); i < len; i++) {
			Element elm = (Element) elms.item(i);
			String imgName = elm.getAttribute("imgName");
			// Any step with this imgName is removed, whatever its isCustom attribute holds, and
			// only the first match is removed.
			if (record.getImgName().equals(imgName)) {
				root.removeChild(elm);
				break;
			}
		}
		// The file is saved even when no step matched, rewriting it with the same content.
		save(document, destFile);
	}

	/**
	 * Writes the DOM tree to destFile as indented UTF-8, replacing the file's previous content.
	 * Transformer errors are printed and not passed to the caller.
	 */
	private static void save(Document document, File destFile) {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
	    Transformer transformer;
		try {
			transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(destFile));
		} catch (IllegalArgumentException | TransformerException e) {
			e.printStackTrace();
		}
	}
}

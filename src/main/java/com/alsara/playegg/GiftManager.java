/*
 * Loads gift definitions from a gift.xml classpath resource into a map keyed by category name,
 * then picks a random gift from one category on request. parseGiftXML must run before
 * getRandomGiftByType, because the map starts empty; VoteEgg.init makes that call. Parsing uses
 * DOM plus XPath: selectNodes finds each category element and then, for each category name, that
 * category's gift children. The attributes of each gift element become a Gift. The map is shared
 * through a lazily created single instance.
 */
package com.alsara.playegg;

import com.alsara.util.PropUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GiftManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static GiftManager giftManager = null;

    public static GiftManager getInstance() {
        if (giftManager == null) {
            giftManager = new GiftManager();
        }
        return giftManager;
    }

    /**
     * Parses the gift resource once outside any container; a malformed file surfaces as the
     * IllegalStateException thrown from parseGiftXML.
     */
    public static void main(String[] args) {
        GiftManager.getInstance().parseGiftXML();
    }

    /**
     * Maps each category's name attribute to its gifts in document order; a category name parsed
     * twice keeps only the later list.
     */
    private final Map<String, List<Gift>> giftData = new HashMap<String, List<Gift>>();

    /**
     * The type argument is looked up as a category name. nextInt(size) picks an index from 0 to
     * size-1 uniformly, so a list of 4 gifts gives each a 1 in 4 chance. An unknown type makes get
     * return null, so the size call throws; an empty list makes nextInt throw
     * IllegalArgumentException.
     */
    public Gift getRandomGiftByType(final String type) {
        final Random random = new Random();
        final List<Gift> gifts = giftData.get(type);
        final int index = random.nextInt(gifts.size());
        return gifts.get(index);
    }

    public void parseGiftXML() {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element root = null;
        factory.setIgnoringElementContentWhitespace(true);
        try {
            final DocumentBuilder db = factory.newDocumentBuilder();
            // Reads the resource through PropUtil's class loader, so gift.xml is resolved from the
            // classpath root.
            final Document xmldoc = db.parse(PropUtil.class.getClassLoader().getResourceAsStream("gift.xml"));
            root = xmldoc.getDocumentElement();
            // This absolute path returns each category element directly under the gifts root.
            final Object categories = selectNodes("/gifts/category", root);
            if (categories instanceof NodeList) {
                final NodeList categoryList = (NodeList) categories;
                for (int i = 0, length = categoryList.getLength(); i < length; i++) {
                    final Node category = categoryList.item(i);
                    final NamedNodeMap attrs = category.getAttributes();
                    // A category without a name attribute makes getNamedItem return null, which
                    // ends the whole parse with a NullPointerException.
                    final String categoryName = attrs.getNamedItem("name").getNodeValue();
                    // Gifts are selected again by matching on the category name, so two categories
                    // with the same name each collect the gifts of both.
                    final NodeList children = (NodeList) selectNodes("/gifts/category[@name='" + categoryName + "']/gift", root);
                    final List<Gift> gifts = new ArrayList<Gift>();
                    for (int item = 0; item < children.getLength(); item++) {
                        final Gift gift = new Gift();
                        final Node giftNode = children.item(item);
                        // All five attributes are required: a missing one throws
                        // NullPointerException, and a non-numeric credits value throws
                        // NumberFormatException. The catch blocks below handle neither.
                        gift.setName(giftNode.getAttributes().getNamedItem("name").getNodeValue());
                        gift.setType(giftNode.getAttributes().getNamedItem("type").getNodeValue());
                        gift.setCategoryId(giftNode.getAttributes().getNamedItem("categoryid").getNodeValue());
                        gift.setTypeId(giftNode.getAttributes().getNamedItem("typeid").getNodeValue());
                        gift.setCredits(Integer.parseInt(giftNode.getAttributes().getNamedItem("credits").getNodeValue()));
                        gifts.add(gift);
                    }
                    giftData.put(categoryName, gifts);
                }
            }
        } catch (final ParserConfigurationException e) {
            System.out.println("gift.xml 格式错误");
            e.printStackTrace();
            // Each of the three checked failures is printed and then rethrown unchecked, so the
            // caller (such as servlet init) fails instead of running with an empty map.
            throw new IllegalStateException(e);
        } catch (final SAXException e) {
            System.out.println("gift.xml 格式错误");
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (final IOException e) {
            System.out.println("gift.xml 格式错误");
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

    }

    /**
     * Returns the NODESET result as Object, since evaluate returns Object, and callers cast it to
     * NodeList. An invalid expression is only printed and the method returns null, so callers must
     * handle null.
     */
    public Object selectNodes(final String expression, final Object source) {
        Object result = null;
        final XPathFactory xpathFactory = XPathFactory.newInstance();
        final XPath xpath = xpathFactory.newXPath();
        try {
            result = xpath.evaluate(expression, source, XPathConstants.NODESET);
        } catch (final XPathExpressionException e) {
            e.printStackTrace();
        }
        return result;
    }

}

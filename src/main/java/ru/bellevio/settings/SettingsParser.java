/*
 * Parses an XML settings document into a Settings object. parse builds a DOM with external entity
 * loading turned off where the parser supports it. It then finds a top-level settings element and
 * hands it to parseSettings, which reads the version and custom attributes and the playlist,
 * tvguide and error children.
 */
package ru.bellevio.settings;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ru.bellevio.errors.IptvException;
import ru.bellevio.core.util.Logger;
import ru.bellevio.core.util.NumberUtil;

public class SettingsParser {
    private static final String TAG = SettingsParser.class.getSimpleName();

    public static Settings parse(InputStream in)
            throws IOException, ParserConfigurationException, SAXException, IptvException {

        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        docBuilderFactory.setValidating(false);

        // Запрещаем загрузку внешних сущностей, если парсер это поддерживает.
        try {
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException ex) {
            // Парсер не поддерживает эти свойства.
        }
        // Entity references are then left as nodes rather than replaced by their text.
        docBuilderFactory.setExpandEntityReferences(false);

        Document document = docBuilderFactory.newDocumentBuilder().parse(in);

        NodeList nodeList = document.getChildNodes();
        // Only direct children of the document are examined, so settings must be the root element;
        // otherwise IptvException is thrown.
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeName().equals("settings")) {
                return parseSettings(node);
            }
        }

        throw new IptvException();
    }

    private static Settings parseSettings(Node document) {

        Settings settings = new Settings();
        NamedNodeMap attr = document.getAttributes();
        Node node;

        if ((node = attr.getNamedItem("version")) != null) {
            // 0 is passed as the default for an unparsable version, and without the attribute the
            // field also keeps 0.
            settings.version = NumberUtil.parseInt(node.getNodeValue(), 0);
        }

        if ((node = attr.getNamedItem("custom")) != null) {
            // Boolean.parseBoolean gives true only for "true", ignoring case; any other value
            // gives false.
            settings.customSettings = Boolean.parseBoolean(node.getNodeValue());
        }

        NodeList childNodes = document.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node cn = childNodes.item(i);

            if (cn.getNodeName().equals("playlist")) {
                if (cn.hasChildNodes()) {
                    // The first child's value is the element text when that child is a text node.
                    // A repeated element overwrites earlier ones.
                    settings.playlistUrl = cn.getFirstChild().getNodeValue();
                }
            }
            else if (cn.getNodeName().equals("tvguide")) {
                if (cn.hasChildNodes()) {
                    settings.tvGuideUrl = cn.getFirstChild().getNodeValue();
                }
            }
            else if (cn.getNodeName().equals("error")) {
                if ((node = cn.getAttributes().getNamedItem("code")) != null) {
                    try {
                        // On a non-numeric code the error is logged and errorCode keeps its prior
                        // value, which is 0 unless an earlier error element set it.
                        settings.errorCode = Integer.parseInt(node.getNodeValue());
                    } catch (NumberFormatException ex) {
                        Logger.getInstance().log(TAG, "Failed to parse error code " + node, ex);
                    }
                }
            }
        }

        return settings;
    }

}

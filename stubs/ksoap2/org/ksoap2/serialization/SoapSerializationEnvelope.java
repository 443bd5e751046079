/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope): writes the request
 * SoapObject as a SOAP 1.1 envelope and reads the answer's body back into SoapObject/SoapPrimitive.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    // .NET style: the parameters are in the operation's namespace
    public boolean dotNet;
    private SoapObject bodyOut;
    private SoapObject bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    // The first value of the answer: the operation's result element
    public Object getResponse() {
        // Always the first value; ksoap2 returns a Vector of all values when the answer holds more
        // than one.
        return bodyIn == null || bodyIn.properties.isEmpty() ? null : bodyIn.getProperty(0);
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\"><soap:Body>");
        String method = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
        xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(bodyOut.namespace)).append("\">");
        for (PropertyInfo property : bodyOut.properties) {
            if (property.getValue() == null) {
                xml.append('<').append(property.getName()).append(" xsi:nil=\"true\"/>");
            } else {
                xml.append('<').append(property.getName()).append('>').append(escape(property.getValue().toString()))
                        .append("</").append(property.getName()).append('>');
            }
        }
        return xml.append("</").append(method).append("></soap:Body></soap:Envelope>").toString();
    }

    // Reads an answer; a SOAP fault, or no SOAP body, throws
    public void parse(byte[] answer) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
            body = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Not a SOAP answer: " + e.getMessage(), e);
        }
        Element content = body == null ? null : firstElement(body);
        if (content == null) {
            throw new IOException("Not a SOAP answer");
        }
        // A fault throws a plain IOException carrying its faultstring. ksoap2 instead keeps a
        // fault as a SoapFault in bodyIn, which getResponse() throws.
        if ("Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
            Node faultString = content.getElementsByTagName("faultstring").item(0);
            throw new IOException("SOAP fault: " + (faultString == null ? "" : faultString.getTextContent()));
        }
        bodyIn = (SoapObject) read(content);
    }

    private static Object read(Element element) {
        if (firstElement(element) == null) {
            return new SoapPrimitive(element.getTextContent());
        }
        String type = element.getAttributeNS(XSI, "type");
        SoapObject object = new SoapObject(element.getNamespaceURI(),
                type.isEmpty() ? "anyType" : type.substring(type.indexOf(':') + 1));
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                PropertyInfo property = new PropertyInfo();
                property.setName(child.getLocalName());
                property.setValue(read((Element) child));
                object.addProperty(property);
            }
        }
        return object;
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

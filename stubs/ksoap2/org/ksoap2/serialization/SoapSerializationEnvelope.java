/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope): writes the
 * request object as a SOAP 1.1 envelope and reads the reply's first body element into bodyIn.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public Object bodyIn;
    /** As .NET services expect: the request's properties in the method's namespace. */
    public boolean dotNet;
    private SoapObject bodyOut;

    /** Only SOAP 1.1 is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    public void write(OutputStream out) throws IOException {
        XmlSerializer x = Xml.newSerializer();
        x.setOutput(out, "UTF-8");
        x.startDocument("UTF-8", null);
        x.setPrefix("v", ENV);
        x.startTag(ENV, "Envelope").startTag(ENV, "Body");
        x.setPrefix("n0", bodyOut.namespace);
        x.startTag(bodyOut.namespace, bodyOut.name);
        String ns = dotNet ? bodyOut.namespace : "";
        for (int i = 0; i < bodyOut.values.size(); i++)
            x.startTag(ns, bodyOut.names.get(i)).text(String.valueOf(bodyOut.values.get(i)))
                    .endTag(ns, bodyOut.names.get(i));
        x.endTag(bodyOut.namespace, bodyOut.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
        x.endDocument();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        while (p.next() != XmlPullParser.START_TAG || !"Body".equals(p.getName())) {
            if (p.getEventType() == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("No SOAP body in the reply");
        }
        p.nextTag();
        bodyIn = read(p);
    }

    /** Reads the element at the parser into a SoapObject, or a String when it holds only text. */
    private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject element = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG)
                element.addProperty(p.getName(), read(p));
            else if (p.getEventType() == XmlPullParser.TEXT)
                text.append(p.getText());
        }
        if (element.getPropertyCount() > 0)
            return element;
        return text.length() > 0 ? text.toString() : new SoapObject(element.namespace, "anyType");
    }
}

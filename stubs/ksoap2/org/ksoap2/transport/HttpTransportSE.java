/*
 * Stand-in for ksoap2's HttpTransportSE (see org.ksoap2.SoapEnvelope): POSTs the envelope to the
 * service over HttpURLConnection and parses the reply into it.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    /** Kept for the callers that set it; nothing extra is recorded. */
    public boolean debug;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** A reply other than 2xx, a SOAP fault among them, throws IOException. */
    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                envelope.write(out);
            }
            try (InputStream in = connection.getInputStream()) {
                envelope.parse(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Stand-in for the organisation's SOAP service and its upload endpoint, which can't be had here.
 * It answers the app's SOAP methods from a data file (stubs/server/data.txt) and stores uploaded
 * files under a folder, one folder a phase. Start it on 127.0.0.1 with:
 *   java stubs/server/standin/StandInServer.java [port] [data file] [upload folder]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Serves two HTTP endpoints on 127.0.0.1. The SOAP endpoint takes the method name from the request
 * body's first element and its parameters from that element's child elements. It answers from
 * pipe-separated records, which the constructor reads once from the data file, skipping empty
 * lines and lines starting with "#". The upload endpoint splits a multipart body on its boundary
 * and writes the file part into a folder named by the phaseId part. If that part is missing, the
 * file lands directly in the upload folder. An unknown method or any failure while handling a SOAP
 * request gives status 500 with plain text. An upload without a boundary or without a file gives
 * status 400.
 */
public class StandInServer {
    static final String[] PHASE_FIELDS = {"CountryNameAr", "CountryNameEn", "ProjectName", "PhaseId",
            "PhaseName", "ProjectId", "ProjectSubTypeNameAr", "ProjectSubTypeNameEn"};
    private final List<String[]> records = new ArrayList<>();
    private final File uploads;

    StandInServer(File data, File uploads) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#"))
                records.add(line.split("\\|", -1));
        this.uploads = uploads;
    }

    public static HttpServer start(int port, File data, File uploads) throws IOException {
        StandInServer standIn = new StandInServer(data, uploads);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ExternalDonationService/ExternalDonationServices.svc", standIn::soap);
        server.createContext("/UploadFileService/UploadFile/UploadMediaFile", standIn::upload);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.txt");
        File uploads = new File(args.length > 2 ? args[2] : "target/uploads");
        start(port, data, uploads);
        System.out.println("Service stand-in on http://127.0.0.1:" + port + "/, uploads in " + uploads);
    }

    private void soap(HttpExchange exchange) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = element(factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS("*", "Body").item(0).getFirstChild());
            String method = body.getLocalName();
            Map<String, String> params = new HashMap<>();
            for (Element e = element(body.getFirstChild()); e != null; e = element(e.getNextSibling()))
                params.put(e.getLocalName(), e.getTextContent());
            StringBuilder result = new StringBuilder();
            if (method.equals("EmployeeLoginDataGet")) {
                for (String[] r : records)
                    if (r[0].equals("employee") && r[1].equals(params.get("_EmployeeUserName"))
                            && r[2].equals(params.get("_EmployeePassword")))
                        result.append(element("EmployeeId", r[3])).append(element("CountryName", r[4]));
            } else if (method.equals("ProjectsFundedPhasesPendingDataGet")
                    || method.equals("ProjectsFundedPhasesDataGet")) {
                boolean pending = method.equals("ProjectsFundedPhasesPendingDataGet");
                for (String[] r : records) {
                    if (!r[0].equals("phase") || (pending ? !(r[1].equals(params.get("_EmployeeId"))
                            && r[2].equals("1")) : !r[8].equals(params.get("_ProjectId"))))
                        continue;
                    result.append("<ProjectPhase>");
                    for (int i = 0; i < PHASE_FIELDS.length; i++)
                        result.append(element(PHASE_FIELDS[i], r[3 + i]));
                    result.append("</ProjectPhase>");
                }
            } else {
                reply(exchange, 500, "text/plain", "Unknown method " + method);
                return;
            }
            reply(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + "<" + method + "Response xmlns=\"http://tempuri.org/\">"
                    + wrap(method + "Result", result.toString())
                    + "</" + method + "Response></s:Body></s:Envelope>");
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", e.toString());
        }
    }

    /** Stores the multipart request's file part under its phaseId part; refuses one without a file. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary=")) {
            reply(exchange, 400, "text/plain", "Not a multipart request");
            return;
        }
        byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        String phaseId = "";
        String fileName = null;
        byte[] file = null;
        // With a CRLF in front, every part starts after a delimiter and its CRLF.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        for (int at = indexOf(data, delimiter, 0); at >= 0; ) {
            int start = at + delimiter.length + 2;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            at = indexOf(data, delimiter, start);
            if (headersEnd < 0 || at < headersEnd)
                break;
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + 4, at);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                fileName = new File(attribute(headers, "filename")).getName();
                file = content;
            } else if ("phaseId".equals(name)) {
                phaseId = new String(content, StandardCharsets.UTF_8);
            }
        }
        if (file == null) {
            reply(exchange, 400, "text/plain", "No file in the request");
            return;
        }
        File folder = new File(uploads, phaseId);
        folder.mkdirs();
        Files.write(new File(folder, fileName).toPath(), file);
        reply(exchange, 200, "text/plain", "Uploaded " + fileName);
    }

    /** Where needle first stands in hay from the index on, or -1. */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        return i < 0 ? null : headers.substring(i + name.length() + 3, headers.indexOf('"', i + name.length() + 3));
    }

    /** The first element from this node on among its siblings, or null. */
    private static Element element(Node node) {
        while (node != null && !(node instanceof Element))
            node = node.getNextSibling();
        return (Element) node;
    }

    private static String element(String name, String text) {
        return wrap(name, text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }

    /** An empty value is an empty element, which the app reads back as anyType{}. */
    private static String wrap(String name, String xml) {
        return xml.isEmpty() ? "<" + name + "/>" : "<" + name + ">" + xml + "</" + name + ">";
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

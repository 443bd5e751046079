/*
 * Stand-in for the attendance web service that the app talks to (http://<server>/android.asmx,
 * SOAP 1.1, .NET style, namespace http://tempuri.org/). The real service also commands the door
 * and attendance machines and can't be had here: this one answers the nine operations that the
 * app calls from the data it keeps. Employees and machines come from a data file (see
 * sample-data.txt); attendance marks, photos, time-zone uploads and blocks are kept, in memory,
 * as they come. It also serves the app-store page that ForceUpdateAsync reads, carrying the newest
 * version it was started with.
 *
 * Run: java stubs/server/WebServiceStandIn.java <port> <data file> [store version]
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceStandIn {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String NAMESPACE = "http://tempuri.org/";

    public static class Employee {
        public String loginName, userName, password, displayName;
        public String photo;
        public final List<Map<String, String>> marks = new ArrayList<>();
    }

    public static class Machine {
        public String loginName, number, ip, deviceType;
        public boolean online;
        public int transfers;
        public final List<Map<String, String>> uploads = new ArrayList<>();
        public final Map<String, String> userStatus = new HashMap<>();
    }

    public final List<Employee> employees = new ArrayList<>();
    public final List<Machine> machines = new ArrayList<>();
    public volatile String storeVersion;
    private final HttpServer server;

    public WebServiceStandIn(int port, Path dataFile, String storeVersion) throws IOException {
        this.storeVersion = storeVersion;
        for (String line : Files.readAllLines(dataFile)) {
            String[] f = line.trim().split("\\s+", line.trim().startsWith("employee") ? 5 : 6);
            if (f[0].equals("employee")) {
                Employee e = new Employee();
                e.loginName = f[1];
                e.userName = f[2];
                e.password = f[3];
                e.displayName = f[4];
                employees.add(e);
            } else if (f[0].equals("machine")) {
                Machine m = new Machine();
                m.loginName = f[1];
                m.number = f[2];
                m.ip = f[3];
                m.online = f[4].equals("online");
                m.deviceType = f.length > 5 ? f[5] : null;
                machines.add(m);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Employee employee(String loginName, String userName) {
        for (Employee e : employees) {
            if (e.loginName.equals(loginName) && e.userName.equals(userName)) {
                return e;
            }
        }
        return null;
    }

    // by ip, or by number where the app sends the machine's serial number
    public Machine machine(String loginName, String ipOrNumber) {
        for (Machine m : machines) {
            if (m.loginName.equals(loginName) && (m.ip.equals(ipOrNumber) || m.number.equals(ipOrNumber))) {
                return m;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] request = exchange.getRequestBody().readAllBytes();
        int status = 200;
        String contentType = "text/xml; charset=utf-8";
        String answer;
        if (exchange.getRequestURI().getPath().startsWith("/store/")) {
            contentType = "text/html; charset=utf-8";
            answer = "<html><body><div class=\"details\">Current Version"
                    + "<div itemprop=\"softwareVersion\"> " + escape(storeVersion) + " </div></div></body></html>";
        } else {
            try {
                answer = answer(request);
            } catch (Exception e) {
                status = 500;
                answer = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                        + escape(e.getMessage()) + "</faultstring></soap:Fault>");
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));
        Element body = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
        Element call = firstElement(body);
        Map<String, String> p = new HashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                p.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
            }
        }
        String op = call.getLocalName();
        String loginName = p.get("loginname");
        Employee employee;
        Machine machine;
        String result;
        switch (op) {
            case "MarkGpsAttendancewithPhoto":
                employee = employee(loginName, p.get("username"));
                if (employee == null || !employee.password.equals(p.get("pwd"))) {
                    throw new IllegalArgumentException("Unknown user or wrong password");
                }
                employee.marks.add(p);
                result = object(p.get("temp1"));
                break;
            case "UpdateEmpPhoto":
                employee = employee(loginName, p.get("EmpCode"));
                if (employee == null) {
                    result = object("Unknown employee");
                } else {
                    employee.photo = p.get("Photo");
                    result = object("Photo updated successfully");
                }
                break;
            case "GetEmpPhoto":
                employee = employee(loginName, p.get("Empcode"));
                result = employee == null || employee.photo == null ? "" : object(employee.photo);
                break;
            case "DailyPresent":
                result = escape(dailyPresent(employee(loginName, p.get("username")), p.get("Date1")));
                break;
            case "TimeZoneMachine_Get":
                StringBuilder rows = new StringBuilder("<NewDataSet>");
                for (Machine m : machines) {
                    if (m.loginName.equals(loginName)) {
                        rows.append("<sharad><Machineno>").append(escape(m.number)).append("</Machineno><MachineIp>")
                                .append(escape(m.deviceType == null ? m.ip : m.ip + "/" + m.deviceType))
                                .append("</MachineIp></sharad>");
                    }
                }
                result = escape(rows.append("</NewDataSet>").toString());
                break;
            case "TimeZone_Connect":
                machine = machine(loginName, p.get("DeveiceIp"));
                // The answer rests on the data file's online flag alone, and no device is
                // contacted.
                result = object(machine != null && machine.online ? "Connected" : "DisConnected");
                break;
            case "WeekTimeZone_Transfer":
                machine = machine(loginName, p.get("DeveiceIp"));
                if (machine != null && machine.online) {
                    // The transfer is only counted, and nothing is sent to a device.
                    machine.transfers++;
                    result = object("TimeZone Transfer Successfully");
                } else {
                    result = object("Machine is not connected");
                }
                break;
            case "TimeZone_UploadInDevice":
                machine = machine(loginName, p.get("DeviceIp"));
                if (machine != null && machine.online) {
                    // The upload is kept as received, and no device gets it.
                    machine.uploads.add(p);
                    result = object("Upload in Device Done");
                } else {
                    result = object("Machine is not connected");
                }
                break;
            case "TimeZone_UserBlock":
                machine = machine(loginName, p.get("DeviceSrno"));
                if (machine == null) {
                    result = object("Unknown machine");
                } else {
                    // The block is only recorded, and no machine is told of it.
                    machine.userStatus.put(p.get("userid"), p.get("Status"));
                    result = object("ProcessComplete");
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown operation " + op);
        }
        return envelope("<" + op + "Response xmlns=\"" + NAMESPACE + "\"><" + op + "Result>" + result
                + "</" + op + "Result></" + op + "Response>");
    }

    // The day's first and last mark of one employee, as the rows the dashboard lists
    private static String dailyPresent(Employee employee, String day) throws Exception {
        SimpleDateFormat markFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        long first = Long.MAX_VALUE, last = Long.MIN_VALUE;
        for (Map<String, String> mark : employee == null ? new ArrayList<Map<String, String>>() : employee.marks) {
            long time = markFormat.parse(mark.get("temp2")).getTime();
            if (dayFormat.format(time).equals(day)) {
                first = Math.min(first, time);
                last = Math.max(last, time);
            }
        }
        if (first == Long.MAX_VALUE) {
            return "<NewDataSet />";
        }
        long minutes = (last - first) / 60000;
        return "<NewDataSet><sharad><EmpCode>" + escape(employee.userName) + "</EmpCode><EmployeeName>"
                + escape(employee.displayName) + "</EmployeeName><In1>" + timeFormat.format(first) + "</In1><Out1>"
                + (last > first ? timeFormat.format(last) : "") + "</Out1><Status>P</Status><HoursWorks>"
                + String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60)
                + "</HoursWorks></sharad></NewDataSet>";
    }

    // A result with a child element, which the app reads as a SoapObject
    private static String object(String text) {
        return "<string>" + escape(text) + "</string>";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No SOAP call in the request");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        WebServiceStandIn standIn = new WebServiceStandIn(Integer.parseInt(args[0]), Paths.get(args[1]),
                args.length > 2 ? args[2] : "1.0");
        System.out.println("Web service stand-in on http://127.0.0.1:" + standIn.port() + "/android.asmx");
    }
}

// Stand-in for the app's SOAP backend (the real .NET web service can't be had), used by the tests and the start command.
// JDK only: com.sun.net.httpserver serves SOAP 1.1 on the siaapp.url port, an in-memory store seeded from stubs/server/data.txt.
package com.cylenia.siaapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SoapServer {
    private static final String NS = "http://tempuri.org/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>";
    private static final String TAIL = "</soap:Body></soap:Envelope>";
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final List<String> MADE = List.of("member", "membership", "contact", "events", "sos");
    private static final Map<String, List<Map<String, String>>> DB = new HashMap<>();
    private static final Map<String, Integer> SEQ = new HashMap<>();
    private static boolean started;

    private SoapServer() {
    }

    public static synchronized void startOnce() {
        if (started) return;
        load(Path.of("stubs/server/data.txt"));
        clear();
        started = true;
        URI url = URI.create(System.getProperty("siaapp.url", "http://127.0.0.1:18734/WebService.asmx"));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort() < 0 ? 80 : url.getPort()), 0);
            server.createContext("/", SoapServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "soap-stub");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            // another class loader of this JVM serves the port already
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void reset() {
        startOnce();
        clear();
    }

    private static void clear() {
        for (String t : MADE) {
            DB.put(t, new ArrayList<>());
            SEQ.put(t, 0);
        }
    }

    public static synchronized List<Map<String, String>> rows(String table) {
        startOnce();
        List<Map<String, String>> copy = new ArrayList<>();
        if (MADE.contains(table)) table(table).forEach(r -> copy.add(new LinkedHashMap<>(r)));
        return copy;
    }

    private static void load(Path file) {
        DB.clear();
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] cells = line.split("\\|");
                Map<String, String> row = new LinkedHashMap<>();
                for (String cell : Arrays.asList(cells).subList(1, cells.length)) {
                    int eq = cell.indexOf('=');
                    row.put(cell.substring(0, eq).trim(), clean(cell.substring(eq + 1).trim()));
                }
                if (row.containsKey("days")) {
                    LocalDate day = LocalDate.now().minusDays(Long.parseLong(row.remove("days")));
                    row.put("datedate", day.atTime(LocalTime.parse(row.remove("time"))).format(DT));
                }
                table(cells[0].trim()).add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try (InputStream in = ex.getRequestBody()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element env = f.newDocumentBuilder().parse(in).getDocumentElement();
            Element call = child(child(env, "Body"), null);
            Map<String, String> p = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element e && !e.getTextContent().isEmpty()) p.put(e.getLocalName(), clean(e.getTextContent()));
            String m = call.getLocalName();
            List<Map<String, String>> rows = call(m, p);
            if (rows == null) throw new IllegalArgumentException("Unknown method " + m);
            StringBuilder sb = new StringBuilder(HEAD).append('<').append(m).append("Response xmlns=\"").append(NS).append("\"><").append(m).append("Result>");
            for (Map<String, String> r : rows) {
                sb.append('<').append(m).append('>');
                r.forEach((k, v) -> {
                    if (v != null && !v.isEmpty()) sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>');
                });
                sb.append("</").append(m).append('>');
            }
            body = sb.append("</").append(m).append("Result></").append(m).append("Response>").append(TAIL).toString();
        } catch (Exception e) {
            status = 500;
            body = HEAD + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>" + TAIL;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized List<Map<String, String>> call(String m, Map<String, String> p) {
        String now = LocalDateTime.now().format(DT);
        switch (m) {
            case "Dyntxt":
                return select("text", r -> same(p.get("id"), r.get("id")), "body_mobile");
            case "Membership":
                for (Map<String, String> r : table("member"))
                    if (same(p.get("user"), r.get("username")) && same(p.get("pass"), r.get("passwords"))
                            && table("membership").stream().anyMatch(s -> same(r.get("id"), s.get("membership_id"))
                            && "true".equals(s.get("authorised")) && s.get("expires").compareTo(now) > 0))
                    {
                        Map<String, String> row = pick(r, "id");
                        row.put("full_name", r.getOrDefault("First_Name", "") + " " + r.getOrDefault("Last_Name", ""));
                        return List.of(row);
                    }
                return List.of();
            case "check_username":
                return select("member", r -> same(p.get("username"), r.get("username")), "id");
            case "insert":
                return add("member", p);
            case "insert_history":
                p.put("authorised", "false");
                return add("membership", p);
            case "membership_accounting":
                for (Map<String, String> r : table("membership")) {
                    if (!same(p.get("id"), r.get("id"))) continue;
                    put(r, p, "orderstatus", "active");
                    if ("AUTHORIZED".equalsIgnoreCase(p.get("orderstatus")) && "true".equalsIgnoreCase(p.get("active"))) {
                        r.put("authorised", "true");
                        r.put("expires", LocalDateTime.now().plusDays(num(r.get("number_off_days"))).format(DT));
                    }
                }
                return List.of();
            case "Country":
                return select("country", r -> true, "id", "title");
            case "Timy": {
                long cat = num(p.get("categoryid")), days = num(p.get("filterid"));
                String day = LocalDate.now().minusDays(days).toString();
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> r : table("news")) {
                    if (!"true".equals(r.get("is_active")) || cat != 0 && num(r.get("category_id")) != cat
                            || days != 0 && !r.get("datedate").startsWith(day)) continue;
                    Map<String, String> row = pick(r, "id", "title", "news", "longitude", "latitude", "datedate", "category_id", "is_red", "is_active");
                    table("category").stream().filter(c -> same(r.get("category_id"), c.get("id"))).findFirst().ifPresent(c -> {
                        row.put("Category", c.get("title"));
                        row.put("icons", c.get("icons"));
                    });
                    out.add(row);
                }
                out.sort(Comparator.comparing((Map<String, String> r) -> r.get("datedate")).reversed());
                return out;
            }
            case "Category":
                return select("category", r -> num(p.get("Category")) == 0 || same(p.get("Category"), r.get("id")), "id", "title", "icons");
            case "zone":
                return select("zone", r -> true, "id", "zone", "color", "message", "mileage", "sendpush");
            case "list": {
                List<String> ids = Arrays.asList(p.getOrDefault("list", "0").replace(" ", "").split(","));
                boolean all = ids.contains("0") || ids.contains("");
                return select("place", r -> all || ids.contains(r.get("zone_id")), "id", "longitude", "latitude", "zone_id");
            }
            case "banner":
                return select("banner", r -> same(p.get("locationid"), r.get("locationid")), "title", "link", "phone");
            case "contact":
                return select("contact", r -> same(p.get("membership_id"), r.get("membership_id")), "id", "fullname", "mobile", "email");
            case "events":
                return select("events", r -> same(p.get("membership_id"), r.get("membership_id")), "id", "title", "date_start", "date_end", "stopstop");
            case "sos":
            case "insert_contact":
                return add(m, p);
            case "insert_events":
                p.put("stopstop", bool(p.get("stopstop")));
                return add("events", p);
            case "update_events":
                for (Map<String, String> r : table("events")) {
                    if (!same(p.get("id"), r.get("id"))) continue;
                    if (p.containsKey("stopstop")) p.put("stopstop", bool(p.get("stopstop")));
                    put(r, p, "title", "date_start", "date_end", "stopstop");
                    return List.of(Map.of("SCOPE_IDENTITY", r.get("id")));
                }
                return List.of();
            default:
                return null;
        }
    }

    private static List<Map<String, String>> add(String table, Map<String, String> p) {
        String id = String.valueOf(SEQ.merge(table.replace("insert_", ""), 1, Integer::sum));
        Map<String, String> row = new LinkedHashMap<>();
        put(row, p, p.keySet().toArray(new String[0]));
        row.put("id", id);
        table(table.replace("insert_", "")).add(row);
        return List.of(Map.of("SCOPE_IDENTITY", id));
    }

    private static void put(Map<String, String> row, Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v == null) continue;
            row.put(k, k.startsWith("date") && v.endsWith("Z") ? v.substring(0, v.length() - 1) : v);
        }
    }

    private static List<Map<String, String>> select(String table, Predicate<Map<String, String>> where, String... cols) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(table)) if (where.test(r)) out.add(pick(r, cols));
        return out;
    }

    private static Map<String, String> pick(Map<String, String> r, String... cols) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String c : cols) if (r.get(c) != null) row.put(c, r.get(c));
        return row;
    }

    private static List<Map<String, String>> table(String name) {
        return DB.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String bool(String s) {
        return String.valueOf("true".equalsIgnoreCase(s) || "1".equals(s));
    }

    private static String clean(String s) {
        return s.replaceAll("[;{}]", "");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element e && (localName == null || localName.equals(e.getLocalName()))) return e;
        throw new IllegalArgumentException("No " + (localName == null ? "call" : localName) + " element");
    }
}

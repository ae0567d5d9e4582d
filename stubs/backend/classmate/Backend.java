// Stands in for the app's PHP backend, the .../classmate/*.php endpoints named in
// com.valvotor.friends_app.OTHERS.ALL_API, which can't be had here. It keeps its data in memory
// for the length of its run, seeded from seed.txt beside it, and is used by the tests and by the
// start command.
package classmate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {

    private static final String JSON = "application/json; charset=utf-8";
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    private static final Pattern IMAGE = Pattern.compile("/classmate/images/(\\d{1,9})\\.jpg");
    private static final String[] ACCOUNT =
            {"appuser_id", "username", "app_password", "email_id", "mobile_no", "first_name", "login_count"};

    /** Mails the stand-in "sent" (there is no mail server): recipient and body, one entry per mail. */
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, Integer> lastId = new HashMap<>();
    private final List<byte[]> images = new ArrayList<>();
    private final HttpServer server;

    private Backend(HttpServer server) throws IOException {
        this.server = server;
        seed();
    }

    /** Binds 127.0.0.1 on the port (0 = any free port) and starts serving. */
    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Backend backend = new Backend(server);
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return backend;
    }

    /** The base address the app's endpoint names are appended to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/classmate/";
    }

    /** A copy of a stored table. */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> row : table(table)) copy.add(new LinkedHashMap<>(row));
        return copy;
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Classmate backend stand-in serving at " + backend.url());
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher image = IMAGE.matcher(path);
            if (image.matches()) {
                sendImage(exchange, Integer.parseInt(image.group(1)));
                return;
            }
            Map<String, String> params = params(exchange);
            String reply = null;
            if (path.startsWith("/classmate/")) {
                synchronized (this) {
                    reply = route(path.substring("/classmate/".length()), params);
                }
            }
            if (reply == null) send(exchange, 404, JSON, fail("404", "No such endpoint: " + path));
            else send(exchange, 200, JSON, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, JSON, fail("500", "The stand-in failed: " + e));
        } finally {
            exchange.close();
        }
    }

    private String route(String name, Map<String, String> p) {
        switch (name) {
            case "signup.php": return signup(p);
            case "signin.php": return signin(p);
            case "forgotpassword.php": return forgotpassword(p);
            case "changepassword.php": return changepassword(p);
            case "profileview.php": return profileview(p);
            case "profileimageupdate.php": return profileimageupdate(p);
            case "getcountry.php": return ok(pick(table("countries"), "country_id", "country_name"));
            case "getcity.php":
                return ok(pick(where("cities", "country_id", arg(p, "countryid")), "city_id", "city_name"));
            case "getinstitutiontype.php":
                return ok(pick(table("institution_types"), "institution_type_id", "institution_type_name"));
            case "getinstitution.php":
                return ok(pick(where("institutions", "city_id", arg(p, "cityid"),
                        "institution_type_id", arg(p, "institutiontypeid")), "institution_id", "institution_name"));
            case "getclass.php": return ok(pick(table("classes"), "myclass_id", "myclass_name"));
            case "getclassyear.php": return ok(pick(table("years"), "myclass_year_id", "myclass_year_name"));
            case "addcity.php": return addcity(p);
            case "addinstitution.php": return addinstitution(p);
            case "addclass.php": return addclass(p);
            case "groupadd.php": return groupadd(p);
            case "groupload.php": return groupload(p);
            case "groupdetail.php": return groupdetail(p);
            case "groupdelete.php": return groupdelete(p);
            case "dashboard.php":
                return top("200", "success", "no_of_countries", count("countries"),
                        "no_of_cities", count("cities"), "no_of_institutions", count("institutions"));
            case "gettotalusers.php": return ok(List.of(row("count", count("users"))));
            case "familyadd.php": return familyadd(p);
            case "familyedit.php": return familyedit(p);
            case "familyview.php":
                return okOrNull(pick(where("family", "appuser_id", arg(p, "userid")),
                        "myfamily_id", "family_name", "relationship", "date_of_birth", "family_image"));
            case "familydelete.php": return delete("family", "myfamily_id", arg(p, "familyid"), "Family Member");
            case "businesscategoryload.php":
                return ok(pick(table("categories"), "business_category_id", "business_category"));
            case "mybusinessadd.php": return mybusinessadd(p);
            case "mybusinessview.php":
                return okOrNull(pick(where("business", "appuser_id", arg(p, "userid")),
                        "mybusiness_id", "business_name", "business_logo", "about_us"));
            case "mybusinessdelete.php":
                return delete("business", "mybusiness_id", arg(p, "mybusiness_id"), "Business");
            case "professionadd.php": return professionadd(p);
            case "professionview.php": return professionview(p);
            case "professiondelete.php":
                return delete("profession", "myprofession_id", arg(p, "professionid"), "Profession");
            default: return null;
        }
    }

    /** Query string and form body, both URL-decoded as UTF-8. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return params;
    }

    private synchronized byte[] image(int n) {
        return n >= 1 && n <= images.size() ? images.get(n - 1) : null;
    }

    private void sendImage(HttpExchange exchange, int n) throws IOException {
        byte[] bytes = image(n);
        if (bytes == null) {
            send(exchange, 404, JSON, fail("404", "No such image"));
        } else {
            boolean png = bytes.length >= PNG.length && Arrays.equals(Arrays.copyOf(bytes, PNG.length), PNG);
            send(exchange, 200, png ? "image/png" : "image/jpeg", bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // JSON goes out chunked, with no length, as PHP behind FastCGI commonly replies.
        exchange.sendResponseHeaders(status, type.equals(JSON) ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- accounts ----

    private String signup(Map<String, String> p) {
        String name = arg(p, "firstname"), email = arg(p, "emailid");
        String mobile = arg(p, "mobileno"), password = arg(p, "password");
        if (name.isBlank() || email.isBlank() || mobile.isBlank() || password.isBlank()) {
            return fail("400", "All fields are required");
        }
        if (byName(table("users"), "email_id", email) != null) return fail("409", "Email id already registered");
        Map<String, String> user = insert("users", "appuser_id", "username", email, "app_password", password,
                "email_id", email, "mobile_no", mobile, "first_name", name, "login_count", "0", "profile_image", null);
        return reply("200", "Registered Successfully", List.of(pick(user, ACCOUNT)));
    }

    private String signin(Map<String, String> p) {
        Map<String, String> user = byName(table("users"), "username", arg(p, "username"));
        if (user == null || !user.get("app_password").equals(arg(p, "password"))) {
            return fail("401", "Invalid username or password");
        }
        user.put("login_count", String.valueOf(Integer.parseInt(user.get("login_count")) + 1));
        return reply("200", "success", List.of(pick(user, ACCOUNT)));
    }

    private String forgotpassword(Map<String, String> p) {
        Map<String, String> user = byName(table("users"), "email_id", arg(p, "emailid"));
        if (user == null) return fail("404", "Email id not registered");
        mail(user.get("email_id"), "Hello " + user.get("first_name") + ",\nyour Classmate password is: "
                + user.get("app_password"));
        return reply("200", "Mail Sent", List.of());
    }

    private String changepassword(Map<String, String> p) {
        Map<String, String> user = find("users", "appuser_id", arg(p, "userid"));
        if (user == null) return fail("404", "User not found");
        if (!user.get("app_password").equals(arg(p, "oldpassword"))) return fail("401", "Old password is wrong");
        if (arg(p, "newpassword").isBlank()) return fail("400", "New password is required");
        user.put("app_password", arg(p, "newpassword"));
        return reply("200", "Password Changed Successfully", List.of(pick(user, ACCOUNT)));
    }

    private String profileview(Map<String, String> p) {
        Map<String, String> user = find("users", "appuser_id", arg(p, "userid"));
        if (user == null) return fail("404", "User not found");
        return ok(List.of(pick(user, "first_name", "email_id", "mobile_no", "profile_image")));
    }

    private String profileimageupdate(Map<String, String> p) {
        Map<String, String> user = find("users", "appuser_id", arg(p, "userid"));
        if (user == null) return fail("404", "User not found");
        String image = storeImage(arg(p, "EditImage"));
        if (image == null) return fail("400", "No readable image was sent");
        user.put("profile_image", image);
        return reply("200", "Profile Updated Successfully", List.of());
    }

    private void mail(String to, String body) {
        String mail = "To: " + to + "\n\n" + body;
        outbox.add(mail);
        System.out.println("---- mail ----\n" + mail + "\n--------------");
    }

    // ---- groups ----

    private String addcity(Map<String, String> p) {
        String country = arg(p, "countryid"), name = arg(p, "cityname").trim();
        if (name.isEmpty()) return fail("400", "City name is required");
        if (find("countries", "country_id", country) == null) return fail("404", "Country not found");
        if (byName(where("cities", "country_id", country), "city_name", name) != null) {
            return fail("409", "City already exists");
        }
        Map<String, String> city = insert("cities", "city_id", "country_id", country, "city_name", name);
        return reply("200", "City Added Successfully", List.of(pick(city, "city_id", "city_name")));
    }

    private String addinstitution(Map<String, String> p) {
        String city = arg(p, "cityid"), type = arg(p, "institutiontypeid"), name = arg(p, "institutionname").trim();
        if (name.isEmpty()) return fail("400", "Institution name is required");
        if (find("cities", "city_id", city) == null) return fail("404", "City not found");
        if (find("institution_types", "institution_type_id", type) == null) {
            return fail("404", "Institution type not found");
        }
        List<Map<String, String>> siblings = where("institutions", "city_id", city, "institution_type_id", type);
        if (byName(siblings, "institution_name", name) != null) {
            return fail("409", "Institution already exists");
        }
        Map<String, String> institution = insert("institutions", "institution_id",
                "city_id", city, "institution_type_id", type, "institution_name", name);
        return reply("200", "Institution Added Successfully",
                List.of(pick(institution, "institution_id", "institution_name")));
    }

    private String addclass(Map<String, String> p) {
        String name = arg(p, "classname").trim();
        if (name.isEmpty()) return fail("400", "Class name is required");
        if (byName(table("classes"), "myclass_name", name) != null) return fail("409", "Class already exists");
        Map<String, String> myclass = insert("classes", "myclass_id", "myclass_name", name);
        return reply("200", "Class Added Successfully", List.of(pick(myclass, "myclass_id", "myclass_name")));
    }

    private String groupadd(Map<String, String> p) {
        String user = arg(p, "userid");
        String[] key = {"institution_id", arg(p, "institutionid"), "myclass_id", arg(p, "myclassid"),
                "myclass_year_id", arg(p, "myclassyearid")};
        if (find("users", "appuser_id", user) == null) return fail("404", "User not found");
        if (find("institutions", key[0], key[1]) == null || find("classes", key[2], key[3]) == null
                || find("years", key[4], key[5]) == null) {
            return fail("404", "Institution, class or year not found");
        }
        Map<String, String> group = find("groups", key);
        if (group == null) {
            group = insert("groups", "classmate_id", key);
            table("members").add(row("classmate_id", group.get("classmate_id"), "appuser_id", user));
            return reply("402", "You are the first member of this group", List.of());
        }
        String id = group.get("classmate_id");
        if (find("members", "classmate_id", id, "appuser_id", user) != null) {
            return fail("409", "You have already joined this group");
        }
        table("members").add(row("classmate_id", id, "appuser_id", user));
        return top("403", "You have joined this group", "classmateid", id,
                "institutionname", nameOf("institutions", "institution_id", key[1], "institution_name"),
                "myclassname", nameOf("classes", "myclass_id", key[3], "myclass_name"),
                "myclassyearname", nameOf("years", "myclass_year_id", key[5], "myclass_year_name"));
    }

    private String groupload(Map<String, String> p) {
        List<Map<String, String>> groups = new ArrayList<>();
        for (Map<String, String> member : where("members", "appuser_id", arg(p, "userid"))) {
            Map<String, String> group = find("groups", "classmate_id", member.get("classmate_id"));
            groups.add(row("classmate_id", group.get("classmate_id"),
                    "institution_name",
                    nameOf("institutions", "institution_id", group.get("institution_id"), "institution_name"),
                    "myclass_name", nameOf("classes", "myclass_id", group.get("myclass_id"), "myclass_name"),
                    "myclass_year_name",
                    nameOf("years", "myclass_year_id", group.get("myclass_year_id"), "myclass_year_name"),
                    "noofmember", String.valueOf(where("members", "classmate_id", group.get("classmate_id")).size())));
        }
        return groups.isEmpty() ? fail("404", "You have not joined any group") : ok(groups);
    }

    private String groupdetail(Map<String, String> p) {
        String id = arg(p, "classmateid");
        if (find("groups", "classmate_id", id) == null) return fail("404", "Group not found");
        List<Map<String, String>> friends = new ArrayList<>();
        for (Map<String, String> member : where("members", "classmate_id", id)) {
            friends.add(pick(find("users", "appuser_id", member.get("appuser_id")),
                    "appuser_id", "first_name", "email_id", "mobile_no", "profile_image"));
        }
        return ok(friends);
    }

    private String groupdelete(Map<String, String> p) {
        String id = arg(p, "classmateid");
        Map<String, String> member = find("members", "classmate_id", id, "appuser_id", arg(p, "userid"));
        if (member == null) return fail("404", "You are not a member of this group");
        remove("members", member);
        if (where("members", "classmate_id", id).isEmpty()) remove("groups", find("groups", "classmate_id", id));
        return reply("200", "Group Deleted Successfully", List.of());
    }

    // ---- family, business, profession ----

    private String familyadd(Map<String, String> p) {
        String user = arg(p, "userid"), name = arg(p, "familypersonname");
        if (find("users", "appuser_id", user) == null) return fail("404", "User not found");
        if (name.isBlank()) return fail("400", "Name is required");
        String image = arg(p, "familyimage").isBlank() ? "" : storeImage(arg(p, "familyimage"));
        if (image == null) return fail("400", "The image could not be read");
        insert("family", "myfamily_id", "appuser_id", user, "family_name", name, "relationship", arg(p, "relationship"),
                "date_of_birth", arg(p, "dateofbirth"), "family_image", image);
        return reply("200", "Family Member Added Successfully", List.of());
    }

    private String familyedit(Map<String, String> p) {
        String name = arg(p, "familypersonname");
        Map<String, String> member = find("family", "myfamily_id", arg(p, "familyid"), "appuser_id", arg(p, "userid"));
        if (member == null) return fail("404", "Family member not found");
        if (name.isBlank()) return fail("400", "Name is required");
        String image = arg(p, "familyimage").isBlank() ? member.get("family_image") : storeImage(arg(p, "familyimage"));
        if (image == null) return fail("400", "The image could not be read");
        member.putAll(row("family_name", name, "relationship", arg(p, "relationship"),
                "date_of_birth", arg(p, "dateofbirth"), "family_image", image));
        return reply("200", "Family Member Updated Successfully", List.of());
    }

    private String mybusinessadd(Map<String, String> p) {
        String user = arg(p, "userid"), name = arg(p, "businessname"), category = arg(p, "businesscategoryid");
        if (find("users", "appuser_id", user) == null) return fail("404", "User not found");
        if (name.isBlank()) return fail("400", "Business name is required");
        if (find("categories", "business_category_id", category) == null) {
            return fail("404", "Business category not found");
        }
        String logo = arg(p, "businessimage").isBlank() ? "" : storeImage(arg(p, "businessimage"));
        if (logo == null) return fail("400", "The logo could not be read");
        insert("business", "mybusiness_id", "appuser_id", user, "business_name", name, "about_us", arg(p, "aboutus"),
                "business_category_id", category, "business_logo", logo);
        return reply("200", "Business Added Successfully", List.of());
    }

    private String professionadd(Map<String, String> p) {
        String user = arg(p, "userid"), city = arg(p, "cityid"), company = arg(p, "companyname");
        if (find("users", "appuser_id", user) == null) return fail("404", "User not found");
        if (company.isBlank()) return fail("400", "Company name is required");
        if (find("cities", "city_id", city) == null) return fail("404", "City not found");
        insert("profession", "myprofession_id", "appuser_id", user, "city_id", city, "company_name", company,
                "from_year", arg(p, "fromyear"), "to_year", arg(p, "toyear"));
        return reply("200", "Profession Added Successfully", List.of());
    }

    private String professionview(Map<String, String> p) {
        List<Map<String, String>> jobs = new ArrayList<>();
        for (Map<String, String> job : where("profession", "appuser_id", arg(p, "userid"))) {
            Map<String, String> out = pick(job, "myprofession_id", "company_name", "from_year", "to_year", "city_id");
            out.put("city_name", nameOf("cities", "city_id", job.get("city_id"), "city_name"));
            jobs.add(out);
        }
        return okOrNull(jobs);
    }

    private String delete(String table, String idColumn, String id, String what) {
        Map<String, String> row = find(table, idColumn, id);
        if (row == null) return fail("404", what + " not found");
        remove(table, row);
        return reply("200", what + " Deleted Successfully", List.of());
    }

    // ---- tables and images ----

    private void seed() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("seed.txt");
        if (in == null) throw new IOException("seed.txt not found beside Backend.class");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF_8))) {
            String table = null;
            String[] columns = null;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[")) {
                    table = line.substring(1, line.indexOf(']'));
                    columns = line.substring(line.indexOf(']') + 1).strip().split("\\|");
                    continue;
                }
                String[] values = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) row.put(columns[i], values[i]);
                table(table).add(row);
                lastId.merge(table, Integer.parseInt(values[0]), Math::max);
            }
        }
    }

    private List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row whose id (idColumn) is one more than the table's last one. */
    private Map<String, String> insert(String table, String idColumn, String... columnsAndValues) {
        Map<String, String> row = row(idColumn, String.valueOf(lastId.merge(table, 1, Integer::sum)));
        row.putAll(row(columnsAndValues));
        table(table).add(row);
        return row;
    }

    private void remove(String table, Map<String, String> row) {
        table(table).removeIf(r -> r == row);
    }

    /** The rows whose columns hold exactly the given values. */
    private List<Map<String, String>> where(String table, String... columnsAndValues) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            boolean match = true;
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                match &= columnsAndValues[i + 1].equals(row.get(columnsAndValues[i]));
            }
            if (match) found.add(row);
        }
        return found;
    }

    private Map<String, String> find(String table, String... columnsAndValues) {
        List<Map<String, String>> found = where(table, columnsAndValues);
        return found.isEmpty() ? null : found.get(0);
    }

    private String nameOf(String table, String idColumn, String id, String nameColumn) {
        return find(table, idColumn, id).get(nameColumn);
    }

    private String count(String table) {
        return String.valueOf(table(table).size());
    }

    /** The first row whose column equals the name, ignoring case. */
    private static Map<String, String> byName(List<Map<String, String>> rows, String column, String name) {
        for (Map<String, String> row : rows) if (name.equalsIgnoreCase(row.get(column))) return row;
        return null;
    }

    private static Map<String, String> row(String... columnsAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        return row;
    }

    private static Map<String, String> pick(Map<String, String> row, String... columns) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (String column : columns) picked.put(column, row.get(column));
        return picked;
    }

    private static List<Map<String, String>> pick(List<Map<String, String>> rows, String... columns) {
        List<Map<String, String>> picked = new ArrayList<>();
        for (Map<String, String> row : rows) picked.add(pick(row, columns));
        return picked;
    }

    /** Keeps a Base64 picture (line breaks and other stray characters ignored); its address, or null if none. */
    private String storeImage(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        images.add(bytes);
        return url() + "images/" + images.size() + ".jpg";
    }

    private static String arg(Map<String, String> params, String name) {
        return params.getOrDefault(name, "");
    }

    // ---- replies and JSON ----

    private static String ok(Object result) {
        return reply("200", "success", result);
    }

    /** "200" with the rows, or with JSON null as result when there are none. */
    private static String okOrNull(List<Map<String, String>> rows) {
        return rows.isEmpty() ? reply("200", "No Record Found", null) : ok(rows);
    }

    private static String fail(String code, String message) {
        return reply(code, message, List.of());
    }

    private static String reply(String code, String message, Object result) {
        return top(code, message, "result", result);
    }

    /** resultcode and resultmessage, then the given top-level names and values. */
    private static String top(String code, String message, Object... namesAndValues) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultcode", code);
        reply.put("resultmessage", message);
        for (int i = 0; i < namesAndValues.length; i += 2) reply.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return json(reply);
    }

    /** Maps, lists, strings and null as JSON; everything outside printable ASCII is \\u-escaped. */
    private static String json(Object value) {
        if (value == null) return "null";
        if (value instanceof Map) {
            StringJoiner object = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                object.add(json(e.getKey()) + ":" + json(e.getValue()));
            }
            return object.toString();
        }
        if (value instanceof List) {
            StringJoiner array = new StringJoiner(",", "[", "]");
            for (Object item : (List<?>) value) array.add(json(item));
            return array.toString();
        }
        StringBuilder s = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') s.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) s.append(String.format("\\u%04x", (int) c));
            else s.append(c);
        }
        return s.append('"').toString();
    }
}

// A stand-in for the app's back end (test code): answers each msf entity from the data set in
// stub-backend.json and the request. StubServer carries it over HTTP.
package com.dortevan.trp.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

final class StubBackend {
    private static final List<String> STATUSES = Arrays.asList("ONGOING", "ON_HOLD", "COMPLETED", "CANCELLED", "DELAYED");
    private static final String[] LABELS = {"Ongoing", "On Hold", "Completed", "Cancelled", "Delayed"};
    private static final String[] ROLES = {"Owners", "Developers", "Shareholders", "Contractors", "Consultants", "SubContractors"};
    private static final String PROJECT = "Project", COMPANY = "Company", NEWS = "NewsArticle";

    private final JsonObject data;
    private final Map<String, JsonObject> projects = new LinkedHashMap<>(), companies = new LinkedHashMap<>(),
            articles = new LinkedHashMap<>(), employees = new LinkedHashMap<>(), accounts = new HashMap<>();
    /** Per user e-mail: {favourite id, type, item id}. */
    private final Map<String, List<String[]>> favorites = new HashMap<>();
    /** "user/notification id" of each notification read. */
    private final Set<String> read = new HashSet<>();
    private int favoriteSeq;

    StubBackend(JsonObject data) {
        this.data = data;
        index("Projects", projects);
        index("Companies", companies);
        List<JsonElement> news = new ArrayList<>();
        arr(data, "Articles").forEach(news::add);
        news.sort(Comparator.comparing((JsonElement a) -> str(a.getAsJsonObject(), "TransmissionedAt")).reversed());
        news.forEach(a -> articles.put(id(a.getAsJsonObject()), a.getAsJsonObject()));
        for (JsonObject c : companies.values()) {
            for (JsonElement e : arr(c, "Employees")) {
                employees.put(id(e.getAsJsonObject()), e.getAsJsonObject());
                arr(e.getAsJsonObject(), "Positions").forEach(p -> p.getAsJsonObject().add(COMPANY, entity(id(c), str(c, "CompanyName"))));
            }
            // where the company's projects are, for the "project involvement" filters
            JsonArray in = new JsonArray(), sectors = new JsonArray();
            for (JsonObject p : projectsOf(id(c))) {
                if (!in.contains(p.get("IsoCountryCode"))) in.add(p.get("IsoCountryCode"));
                if (!sectors.contains(p.get("PrimarySector"))) sectors.add(p.get("PrimarySector"));
            }
            c.add("ProjectCountries", in);
            c.add("ProjectSectors", sectors);
        }
        for (JsonElement e : arr(data, "Accounts")) {
            String email = str(e.getAsJsonObject(), "Email").toLowerCase(Locale.US);
            accounts.put(email, e.getAsJsonObject());
            for (JsonElement f : arr(e.getAsJsonObject(), "Favorites")) {
                addFavorite(email, f.getAsJsonArray().get(0).getAsString(), f.getAsJsonArray().get(1).getAsString());
            }
        }
    }

    JsonObject account(String email) {
        return email == null ? null : accounts.get(email.toLowerCase(Locale.US));
    }

    /** Whether an article of the data set names this image. */
    boolean hasImage(String name) {
        return articles.values().stream().anyMatch(a -> name.equals(str(a, "Image")));
    }

    synchronized JsonElement msf(String user, JsonObject body) {
        if (!body.has("Batch")) return entity(user, body.getAsJsonObject("Entity"));
        JsonObject r = new JsonObject();
        for (JsonElement e : arr(body.getAsJsonObject("Batch"), "Entities")) {
            r.add(str(e.getAsJsonObject(), "Id"), entity(user, e.getAsJsonObject()));
        }
        return r;
    }

    /** PublicNewsSearch: free articles only, by Ids or the latest. */
    synchronized JsonObject freeNews(JsonObject body) {
        JsonObject q = obj(body, "Query");
        List<JsonObject> free = articles.values().stream().filter(a -> bool(a, "Free")).collect(Collectors.toList());
        if (q.has("Ids")) free.removeIf(a -> !strs(q.get("Ids")).contains(id(a)));
        return list(body, free, a -> article(null, a));
    }

    private JsonElement entity(String user, JsonObject e) {
        JsonObject w = obj(e, "W"), q = obj(w, "Query");
        String name = str(e, "E");
        switch (name) {
            case "GetUUID":
                return one("uuid", str(known(account(str(w, "UserId")), str(w, "UserId")), "Uuid"));
            case "UserAttributes":
                return details(str(w, "CustomUUID"));
            case "TRPMostViewedProjects":
                return list(w, byViews(projects), p -> project(user, p));
            case "TRPMostViewedCompanies":
                return list(w, byViews(companies), c -> company(user, c));
            case "TRPNewsSearch":
                return list(w, "TopNews".equals(str(q, "NewsType"))
                        ? articles.values().stream().filter(a -> bool(a, "Top")).collect(Collectors.toList())
                        : filter(articles.values(), q, "News"), a -> article(user, a));
            case "TRPNewsArticle":
                return list(w, byIds(articles, q), a -> article(user, a));
            case "TRPProjects":
                return list(w, filter(projects.values(), q, PROJECT), p -> project(user, p));
            case "TRPProject":
                return list(w, viewed(byIds(projects, q)), p -> project(user, p));
            case "TRPCompaniesSearch":
                return list(w, filter(companies.values(), q, COMPANY), c -> company(user, c));
            case "TRPCompany":
                return list(w, viewed(byIds(companies, q)), c -> company(user, c));
            case "TRPNewsByAggregate":
                return list(w, aggregate(user, q, articles, NEWS), a -> article(user, a));
            case "TRPCompaniesByAggregate":
                return list(w, aggregate(user, q, companies, COMPANY), c -> company(user, c));
            case "TRPProjectsByAggregate":
                return list(w, byStatus(aggregate(user, q, projects, PROJECT), q), p -> project(user, p));
            case "TRPOfficersByAggregate":
                return list(w, aggregate(user, q, employees, null), m -> employee(user, m));
            case "TRPProjectsAnalytics":
                return analytics(q);
            case "TRPFilters":
                return filters(q);
            case "TRPGetGlobalConfig":
                return one("Value", obj(data, "Config").get(str(q, "Key")));
            case "TRPCreateFavorite":
                known(items(str(q, "Type")).get(str(q, "Value")), str(q, "Value"));
                return one("Id", addFavorite(user, str(q, "Type"), str(q, "Value")));
            case "TRPDeleteFavorites":
                Set<String> ids = new HashSet<>(strs(q.get("Ids")));
                favorites(user).removeIf(f -> ids.contains(f[0]));
                return new JsonObject();
            case "TRPAutoSuggest":
                return suggest(q.has("Query") ? str(q, "Query") : "", size(w, 3));
            case "TRPSearch":
                return search(user, q);
            case "TRPNotifications":
                return notifications(user, w);
            case "TRPMarkNotificationsAsRead":
                List<String> marked = q.has("Notifications") ? new ArrayList<>() : notes(user).stream().map(StubBackend::id).collect(Collectors.toList());
                arr(q, "Notifications").forEach(n -> marked.add(id(n.getAsJsonObject())));
                marked.forEach(n -> read.add(user + "/" + n));
                return new JsonObject();
            default:
                throw new IllegalArgumentException("Unknown entity " + name);
        }
    }

    // ---- replies ----

    private JsonObject details(String uuid) {
        JsonObject a = known(accounts.values().stream().filter(x -> str(x, "Uuid").equals(uuid)).findFirst().orElse(null), uuid);
        JsonArray attrs = new JsonArray();
        for (String k : new String[]{"EmailAddress", "FullName", "TelephoneNumber", "Address", "City", "Country"}) {
            JsonObject at = one("name", k);
            at.addProperty("value", str(a, k.equals("EmailAddress") ? "Email" : k));
            attrs.add(at);
        }
        JsonObject user = one("uuid", uuid);
        user.add("attributeMap", one("userAttribute", attrs));
        JsonArray users = new JsonArray();
        users.add(user);
        return one("GetAllUserDetailsResponse", one("user", users));
    }

    private JsonObject project(String user, JsonObject p) {
        JsonObject o = p.deepCopy();
        for (String k : new String[]{"Status", "Views", "Parent", "Schedule", "Location"}) o.remove(k);
        o.addProperty("Country", country(str(p, "IsoCountryCode")));
        o.addProperty("ProjectStatusRaw", str(p, "Status"));
        o.addProperty("ProjectStatus", label(str(p, "Status")));
        for (String k : new String[]{"StartDateFormate", "CompletionDateFormate"}) if (!p.has(k)) o.addProperty(k, "ACTUAL");
        o.addProperty("FavoriteId", favoriteId(user, PROJECT, id(p)));
        for (String role : ROLES) {
            if (!p.has(role)) continue;
            JsonArray contacts = new JsonArray();
            for (String c : strs(p.get(role))) {
                JsonObject contact = contact(user, companies.get(c));
                JsonArray details = new JsonArray();
                details.add(one("Category", role.substring(0, role.length() - 1)));
                contact.add("ParticipationDetails", details);
                contacts.add(contact);
            }
            o.add(role, contacts);
        }
        JsonArray at = arr(p, "Location");
        if (at.size() == 2) {
            JsonObject geo = new JsonObject();
            geo.add("Latitude", at.get(0));
            geo.add("Longitude", at.get(1));
            JsonArray locations = new JsonArray();
            locations.add(one("GeoLocation", geo));
            o.add("Location", locations);
        }
        if (p.has("Schedule")) {
            JsonObject s = new JsonObject();
            for (Map.Entry<String, JsonElement> part : obj(p, "Schedule").entrySet()) {
                JsonArray items = new JsonArray();
                for (JsonElement i : part.getValue().getAsJsonArray()) items.add(scheduleItem(i.getAsJsonObject()));
                s.add(part.getKey(), items);
            }
            o.add("ProjectSchedule", s);
        }
        JsonObject root = p;
        while (root.has("Parent")) root = projects.get(str(root, "Parent"));
        if (!children(id(root)).isEmpty()) {
            JsonObject tree = one("MasterProject", node(root));
            List<String> types = descendants(id(root)).stream().map(d -> str(d, "Type")).collect(Collectors.toList());
            tree.addProperty("TotalContractProjects", Collections.frequency(types, "Contract"));
            tree.addProperty("TotalPackageProjects", Collections.frequency(types, "Package"));
            o.add("AssociatedProjectsTree", tree);
        }
        return o;
    }

    private JsonObject scheduleItem(JsonObject i) {
        JsonObject o = i.deepCopy(), bidders = new JsonObject();
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US), out = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        try {
            o.addProperty("FormatedDate", out.format(in.parse(str(i, "Date"))));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
        for (String k : new String[]{"Awarded", "Bidders", "Prequalified"}) {
            if (!o.has(k)) continue;
            JsonArray list = new JsonArray();
            for (String c : strs(o.remove(k))) {
                JsonObject b = entity(c, str(companies.get(c), "CompanyName"));
                b.add("CompanyName", b.remove("Name"));
                b.add("CountryCode", companies.get(c).get("CountryCode"));
                b.add("Sector", companies.get(c).get("Sector"));
                list.add(b);
            }
            bidders.add(k, list);
        }
        o.addProperty("ShowCompaniesToBid", bidders.size() > 0);
        if (bidders.size() > 0) o.add("RelatedBidders", bidders);
        return o;
    }

    private JsonObject node(JsonObject p) {
        JsonObject n = entity(id(p), str(p, "ProjectName"));
        n.add("ProjectName", n.remove("Name"));
        n.add("Type", p.get("Type"));
        n.addProperty("ProjectStatus", label(str(p, "Status")));
        JsonArray kids = new JsonArray();
        children(id(p)).forEach(c -> kids.add(node(c)));
        n.add("Children", kids);
        return n;
    }

    private JsonObject company(String user, JsonObject c) {
        JsonObject o = c.deepCopy();
        for (String k : new String[]{"Views", "ProjectCountries", "ProjectSectors", "Employees"}) o.remove(k);
        o.addProperty("Country", country(str(c, "CountryCode")));
        o.addProperty("FavoriteId", favoriteId(user, COMPANY, id(c)));
        o.add("PrimaryContact", contact(user, c));
        JsonArray staff = new JsonArray();
        arr(c, "Employees").forEach(m -> staff.add(employee(user, m.getAsJsonObject())));
        o.add("Employees", staff);
        for (JsonElement r : arr(o, "RelatedCompanies")) {
            JsonObject other = companies.get(id(r.getAsJsonObject()));
            for (String f : new String[]{"CompanyName", "CountryCode", "Sector"}) r.getAsJsonObject().add(f, other.get(f));
            r.getAsJsonObject().addProperty("Country", country(str(other, "CountryCode")));
        }
        JsonArray holders = new JsonArray();
        for (JsonElement h : arr(c, "Shareholders")) {
            JsonObject holder = contact(user, companies.get(id(h.getAsJsonObject()))), detail = one("Category", "Shareholder");
            detail.add("Note", h.getAsJsonObject().get("Share"));
            JsonArray details = new JsonArray();
            details.add(detail);
            holder.add("ParticipationDetails", details);
            holders.add(holder);
        }
        o.add("Shareholders", holders);
        List<JsonObject> ps = projectsOf(id(c));
        o.addProperty("TotalNumberOfProjects", ps.size());
        o.addProperty("TotalValueOfProjects", ps.stream().mapToLong(p -> p.get("Value").getAsLong()).sum());
        return o;
    }

    /** A company as a project participant or primary contact, its employees as officers. */
    private JsonObject contact(String user, JsonObject c) {
        JsonObject o = entity(id(c), str(c, "CompanyName"));
        o.addProperty("Country", country(str(c, "CountryCode")));
        for (String k : new String[]{"City", "Building", "Area", "Floor", "Phones", "Faxes", "Emails", "Websites", "IsActive"}) {
            if (c.has(k)) o.add(k, c.get(k));
        }
        o.addProperty("FavoriteId", favoriteId(user, COMPANY, id(c)));
        JsonArray officers = new JsonArray();
        for (JsonElement e : arr(c, "Employees")) {
            JsonObject m = e.getAsJsonObject(), officer = new JsonObject();
            for (String k : new String[]{"FirstName", "LastName", "Phones", "Emails"}) officer.add(k, m.get(k));
            JsonArray titles = new JsonArray();
            arr(m, "Positions").forEach(p -> titles.add(p.getAsJsonObject().get("Title")));
            officer.add("Positions", titles);
            officers.add(officer);
        }
        o.add("Officers", officers);
        o.addProperty("OfficersCount", officers.size());
        return o;
    }

    private JsonObject employee(String user, JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("FavoriteId", favoriteId(user, null, id(m)));
        return o;
    }

    private JsonObject article(String user, JsonObject a) {
        JsonObject o = a.deepCopy();
        for (String k : new String[]{"Free", "Top", "Projects", "Companies"}) o.remove(k);
        JsonArray sectors = new JsonArray(), countries = new JsonArray(), teasers = new JsonArray();
        strs(a.get("Sectors")).forEach(s -> sectors.add(one("Id", s)));
        for (String c : strs(a.get("Countries"))) {
            JsonObject country = one("IsoCountryCode", c);
            country.addProperty("CountryName", country(c));
            countries.add(country);
        }
        String body = arr(a, "Bodies").get(0).getAsString().replaceAll("<[^>]+>", "");
        teasers.add(body.indexOf(". ") > 0 ? body.substring(0, body.indexOf(". ") + 1) : body);
        o.add("Sectors", sectors);
        o.add("Countries", countries);
        o.add("Teasers", teasers);
        o.addProperty("PrimarySector", strs(a.get("Sectors")).get(0));
        o.addProperty("PrimarySectorId", strs(a.get("Sectors")).get(0));
        o.addProperty("FavoriteId", favoriteId(user, NEWS, id(a)));
        return o;
    }

    private JsonObject analytics(JsonObject q) {
        String field = strs(obj(q, "Analytics").get("Fields")).get(0);
        boolean byStatus = "Status".equals(field);
        List<JsonObject> ps = byStatus(projectsOf(str(q, "CompanyId")), q);
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        if (byStatus) STATUSES.forEach(s -> groups.put(s, new ArrayList<>()));
        for (JsonObject p : ps) {
            String key = byStatus ? str(p, "Status") : str(p, "Type").toUpperCase(Locale.US).replace("-", "") + "PROJECT";
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(p);
        }
        JsonArray items = new JsonArray();
        groups.forEach((key, group) -> {
            if (group.isEmpty()) return;
            JsonObject i = one("Key", key);
            if (byStatus) i.addProperty("DisplayName", label(key));
            i.addProperty("Total", group.size());
            i.addProperty("TotalValue", group.stream().mapToLong(p -> p.get("Value").getAsLong()).sum());
            i.addProperty("MaxValue", group.stream().mapToLong(p -> p.get("Value").getAsLong()).max().getAsLong());
            i.addProperty("MinValue", group.stream().mapToLong(p -> p.get("Value").getAsLong()).min().getAsLong());
            items.add(i);
        });
        JsonObject r = one("Total", ps.size());
        r.add("Items", items);
        return r;
    }

    private JsonObject filters(JsonObject q) {
        JsonArray items = new JsonArray();
        for (JsonElement want : arr(q, "Filters")) {
            for (JsonElement f : arr(data, "Filters")) {
                if (id(f.getAsJsonObject()).equals(id(want.getAsJsonObject()))) {
                    JsonObject o = f.getAsJsonObject().deepCopy();
                    o.remove("Target");
                    o.remove("Match");
                    items.add(o);
                }
            }
        }
        JsonObject r = one("Total", items.size());
        r.add("Items", items);
        return r;
    }

    private JsonObject suggest(String text, int size) {
        JsonObject r = new JsonObject();
        r.add("Projects", entities(match(projects.values(), text, StubBackend::projectName), size, StubBackend::projectName));
        r.add("Companies", entities(match(companies.values(), text, StubBackend::companyName), size, c -> str(c, "CompanyName")));
        r.add("News", entities(match(articles.values(), text, a -> str(a, "Headline")), size, a -> str(a, "Headline")));
        r.add("Contacts", entities(match(employees.values(), text, StubBackend::fullName), size, StubBackend::fullName));
        return r;
    }

    private JsonObject search(String user, JsonObject q) {
        JsonObject r = new JsonObject(), s;
        s = obj(q, "ProjectSearch");
        r.add("Projects", list(s, match(projects.values(), text(s), StubBackend::projectName), p -> project(user, p)));
        s = obj(q, "CompanySearch");
        r.add("Companies", list(s, match(companies.values(), text(s), StubBackend::companyName), c -> company(user, c)));
        s = obj(q, "NewsSearch");
        r.add("News", list(s, match(articles.values(), text(s), a -> str(a, "Headline")), a -> article(user, a)));
        s = obj(q, "ContactSearch");
        r.add("Contacts", list(s, match(employees.values(), text(s), StubBackend::fullName), m -> employee(user, m)));
        // A type with no match has null Items, as the app's null-item checks expect.
        r.entrySet().forEach(e -> { if (e.getValue().getAsJsonObject().get("Total").getAsInt() == 0) e.getValue().getAsJsonObject().add("Items", JsonNull.INSTANCE); });
        return r;
    }

    private JsonObject notifications(String user, JsonObject w) {
        List<JsonObject> all = notes(user);
        // The newest page, sent oldest first in day groups: the app flattens them and reverses.
        all.sort(Comparator.comparing((JsonObject n) -> str(n, "ReceivedAt")).reversed());
        List<JsonObject> page = new ArrayList<>(page(all, w));
        Collections.reverse(page);
        JsonObject groups = new JsonObject();
        for (JsonObject n : page) {
            JsonObject o = one("Id", id(n));
            o.add("EntityId", n.get(PROJECT));
            o.addProperty("EntityType", PROJECT);
            o.addProperty("FavoriteId", favoriteId(user, PROJECT, str(n, PROJECT)));
            o.addProperty("IsRead", read.contains(user + "/" + id(n)));
            o.add("ReceivedAt", n.get("ReceivedAt"));
            o.add("Header", one("Description", n.get("Header")));
            JsonArray details = new JsonArray();
            int count = 0;
            for (JsonElement d : arr(n, "Details")) {
                JsonArray lines = new JsonArray();
                for (String line : strs(d.getAsJsonObject().get("Descriptions"))) lines.add(one("Description", line));
                JsonObject section = one("SectionName", str(d.getAsJsonObject(), "SectionName"));
                section.add("Descriptions", lines);
                details.add(section);
                count += lines.size();
            }
            o.addProperty("DetailsCount", count);
            o.add("Details", details);
            String day = str(n, "ReceivedAt").substring(0, 10);
            if (!groups.has(day)) groups.add(day, new JsonArray());
            groups.getAsJsonArray(day).add(o);
        }
        JsonObject r = one("Total", all.size());
        r.addProperty("TotalUnread", all.stream().filter(n -> !read.contains(user + "/" + id(n))).count());
        r.add("Items", groups);
        return one("Projects", r);
    }

    // ---- queries ----

    /** Notifications of the user's favourite projects. */
    private List<JsonObject> notes(String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement n : arr(data, "Notifications")) {
            if (favoriteId(user, PROJECT, str(n.getAsJsonObject(), PROJECT)) != null) out.add(n.getAsJsonObject());
        }
        return out;
    }

    private List<JsonObject> aggregate(String user, JsonObject q, Map<String, JsonObject> all, String type) {
        if (obj(q, "Favorites").has("All")) {
            return favorites(user).stream().filter(f -> type == null ? items(f[1]) == employees : type.equals(f[1]))
                    .map(f -> all.get(f[2])).filter(i -> i != null).collect(Collectors.toList());
        }
        if (q.has("StoryId")) {
            JsonObject a = articles.get(str(q, "StoryId"));
            return a == null ? new ArrayList<>() : strs(a.get(all == projects ? "Projects" : "Companies")).stream()
                    .map(all::get).collect(Collectors.toList());
        }
        if (all == projects && q.has("CompanyId")) return projectsOf(str(q, "CompanyId"));
        for (String k : new String[]{"CompanyId", "ProjectId"}) {
            if (all == articles && q.has(k)) {
                String id = str(q, k), links = k.equals("CompanyId") ? "Companies" : "Projects";
                return articles.values().stream().filter(a -> strs(a.get(links)).contains(id)).collect(Collectors.toList());
            }
        }
        return new ArrayList<>(all.values());
    }

    private List<JsonObject> projectsOf(String company) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : projects.values()) {
            for (String role : ROLES) {
                if (strs(p.get(role)).contains(company)) {
                    out.add(p);
                    break;
                }
            }
        }
        return out;
    }

    private static List<JsonObject> byStatus(List<JsonObject> ps, JsonObject q) {
        Set<String> want = new HashSet<>(strs(q.get("ProjectStatus")));
        want.addAll(strs(obj(q, "AdditionalFilter").get("ProjectStatus")));
        if (!want.isEmpty()) ps.removeIf(p -> !want.contains(str(p, "Status")));
        return ps;
    }

    /**
     * Applies the data set's filter definitions of the target to the query, read as Payload writes
     * them: "a" → a:[values], "a.b" → a:{b:[values]}, a list of two paths → from/to of a range.
     * "Match" names the item field each one tests.
     */
    private List<JsonObject> filter(Collection<JsonObject> items, JsonObject q, String target) {
        List<JsonObject> out = new ArrayList<>(items);
        for (JsonElement e : arr(data, "Filters")) {
            JsonObject f = e.getAsJsonObject();
            if (!target.equals(str(f, "Target"))) continue;
            String m = str(f, "Match");
            JsonElement path = f.get("PathToField");
            if (path.isJsonArray()) {
                String from = str(q, path.getAsJsonArray().get(0).getAsString()), to = str(q, path.getAsJsonArray().get(1).getAsString());
                out.removeIf(i -> from != null && cut(str(i, m), from).compareTo(from) < 0 || to != null && cut(str(i, m), to).compareTo(to) > 0);
            } else {
                String[] p = path.getAsString().split("\\.");
                Set<String> want = new HashSet<>(strs(p.length > 1 ? obj(q, p[0]).get(p[1]) : q.get(p[0])));
                if (!want.isEmpty()) out.removeIf(i -> Collections.disjoint(strs(i.get(m)), want));
            }
        }
        return out;
    }

    private static List<JsonObject> match(Collection<JsonObject> items, String text, Function<JsonObject, String> name) {
        if (text == null) return new ArrayList<>();
        String t = text.toLowerCase(Locale.US);
        return items.stream().filter(i -> name.apply(i).toLowerCase(Locale.US).contains(t)).collect(Collectors.toList());
    }

    private static List<JsonObject> byIds(Map<String, JsonObject> all, JsonObject q) {
        return strs(q.get("Ids")).stream().map(all::get).filter(i -> i != null).collect(Collectors.toList());
    }

    private static List<JsonObject> byViews(Map<String, JsonObject> all) {
        List<JsonObject> out = new ArrayList<>(all.values());
        out.sort(Comparator.comparingInt((JsonObject i) -> i.get("Views").getAsInt()).reversed());
        return out;
    }

    private static List<JsonObject> viewed(List<JsonObject> items) {
        items.forEach(i -> i.addProperty("Views", i.get("Views").getAsInt() + 1));
        return items;
    }

    /** Sorts by W.Sorting (field, Asc or Desc), then cuts the page W.Paging asks for. */
    private static JsonObject list(JsonObject w, List<JsonObject> items, Function<JsonObject, JsonObject> view) {
        List<JsonObject> all = items.stream().map(view).collect(Collectors.toList());
        JsonArray sorting = arr(w, "Sorting");
        for (int i = sorting.size() - 1; i >= 0; i--) {
            String field = str(sorting.get(i).getAsJsonObject(), "SortField");
            if (field == null || field.isEmpty()) continue;
            Comparator<JsonObject> c = (a, b) -> compare(a.get(field), b.get(field));
            all.sort("Desc".equalsIgnoreCase(str(sorting.get(i).getAsJsonObject(), "SortOrder")) ? c.reversed() : c);
        }
        JsonArray out = new JsonArray();
        page(all, w).forEach(out::add);
        JsonObject r = one("Total", all.size());
        r.add("Items", out);
        return r;
    }

    private static <T> List<T> page(List<T> all, JsonObject w) {
        JsonObject paging = obj(w, "Paging");
        long size = size(w, all.size()), from = Math.min(all.size(), size * (paging.has("Page") ? paging.get("Page").getAsLong() : 0));
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static int size(JsonObject w, int otherwise) {
        return obj(w, "Paging").has("PageSize") ? obj(w, "Paging").get("PageSize").getAsInt() : otherwise;
    }

    private static int compare(JsonElement a, JsonElement b) {
        boolean na = a == null || a.isJsonNull(), nb = b == null || b.isJsonNull();
        if (na || nb) return Boolean.compare(na, nb);
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return (a.isJsonPrimitive() ? a.getAsString() : a.toString()).compareToIgnoreCase(b.isJsonPrimitive() ? b.getAsString() : b.toString());
    }

    // ---- favourites ----

    private List<String[]> favorites(String user) {
        return favorites.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private String addFavorite(String user, String type, String value) {
        String id = favoriteId(user, type, value);
        if (id == null) favorites(user).add(new String[]{id = "F" + (++favoriteSeq), type, value});
        return id;
    }

    /** Type null stands for any contact (officer) favourite. */
    private String favoriteId(String user, String type, String value) {
        if (user == null) return null;
        for (String[] f : favorites(user)) {
            if (f[2].equals(value) && (type == null ? items(f[1]) == employees : type.equals(f[1]))) return f[0];
        }
        return null;
    }

    private Map<String, JsonObject> items(String type) {
        return PROJECT.equals(type) ? projects : COMPANY.equals(type) ? companies : NEWS.equals(type) ? articles : employees;
    }

    // ---- helpers ----

    private void index(String key, Map<String, JsonObject> into) {
        arr(data, key).forEach(e -> into.put(id(e.getAsJsonObject()), e.getAsJsonObject()));
    }

    private List<JsonObject> children(String id) {
        return projects.values().stream().filter(p -> id.equals(str(p, "Parent"))).collect(Collectors.toList());
    }

    private List<JsonObject> descendants(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : children(id)) {
            out.add(c);
            out.addAll(descendants(id(c)));
        }
        return out;
    }

    private String country(String code) {
        return str(obj(data, "Countries"), code);
    }

    private static String label(String status) {
        return LABELS[STATUSES.indexOf(status)];
    }

    private static JsonArray entities(List<JsonObject> items, int size, Function<JsonObject, String> name) {
        JsonArray out = new JsonArray();
        items.stream().limit(size).forEach(i -> out.add(entity(id(i), name.apply(i))));
        return out;
    }

    private static String projectName(JsonObject p) {
        return str(p, "ProjectName") + (p.has("Aka") ? " " + str(p, "Aka") : "");
    }

    private static String companyName(JsonObject c) {
        return str(c, "CompanyName") + " " + String.join(" ", strs(c.get("OtherNames")));
    }

    private static String fullName(JsonObject m) {
        return str(m, "FirstName") + " " + str(m, "LastName");
    }

    private static String text(JsonObject search) {
        return str(obj(search, "Query"), "Query");
    }

    private static String cut(String v, String bound) {
        return v == null ? "" : v.substring(0, Math.min(v.length(), bound.length()));
    }

    private static <T> T known(T item, String what) {
        if (item == null) throw new IllegalArgumentException("Not found: " + what);
        return item;
    }

    private static JsonObject entity(String id, String name) {
        JsonObject o = one("Id", id);
        o.addProperty("Name", name);
        return o;
    }

    static JsonObject one(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, (String) value);
        return o;
    }

    static String id(JsonObject o) {
        return str(o, "Id");
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o == null || key == null ? null : o.get(key);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    /** A string or an array of strings as a list; null gives an empty list. */
    private static List<String> strs(JsonElement v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.isJsonNull()) return out;
        if (v.isJsonArray()) v.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
        else out.add(v.getAsString());
        return out;
    }
}

// Stand-in for the booking portal's web services (the real server can't be had here): the flight
// inventory from stubs/data/flights.json, searched, priced and booked; orders live in memory.
// See README.md, "Stand-ins".
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.awt.Color;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.*;
import java.util.*;

import static stubserver.StubServer.*;

class Flights {

    static final DateTimeFormatter SERVICE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US);
    static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.US);

    // ---- the inventory file ----

    static class Seg { String airline, number, from, to, dep, arr, dur, remarks; }
    static class Fare { double adult, child, infant, tax; }
    static class Flight { String id; boolean refundable; Fare fare; double repriceDelta; List<Seg> segments; }
    static class Airline { String name, color; }
    static class Inventory {
        double convenienceFeePerPax;
        String defaultRemarks;
        Map<String, Airline> airlines;
        List<Flight> flights;
    }

    // ---- answers, with the app's JSON names ----

    static class FareDetails {
        boolean specialFare;
        double searchFare, convinienceFee, actualFare, baseFare, tax, discount, OtherCharges, TdsOnCommission, serviceFee, totalFare;
    }
    static class Segment {
        String airlineCode, airlineName, flightNumber, image, origin, originCity, destinationCity, departure, arrival,
                duration, layover, remarks;
        int stops;
    }
    static class Details {
        String airlineCode, airlineName, allAirlines, flightNumber, image, origin, originCity, destination,
                destinationCity, departure, arrival, totalDuration;
        int stops;
        List<Segment> flightSegments = new ArrayList<>();
    }
    static class Option {
        boolean isRefundable = true;
        FareDetails fareDetails = new FareDetails();
        @SerializedName("opt_onward") Details optOnward;
        @SerializedName("opt_return") Details optReturn;
        String key;
        transient List<Leg> legs;
    }

    /** One flight on one date. */
    static class Leg {
        final Flight flight;
        final LocalDate date;
        Leg(Flight flight, LocalDate date) { this.flight = flight; this.date = date; }
        Seg first() { return flight.segments.get(0); }
        Seg last() { return flight.segments.get(flight.segments.size() - 1); }
        LocalDateTime departure() { return date.atTime(LocalTime.parse(first().dep)); }
    }

    static class Pax {
        final int adults, children, infants;
        Pax(JsonObject d) {
            adults = (int) number(d, "adultPax");
            children = (int) number(d, "childPax");
            infants = (int) number(d, "infantPax");
            if (adults < 1 || children < 0 || infants < 0) {
                throw new Refused("At least one adult is needed, and passenger counts cannot be negative.");
            }
        }
    }

    static class Order {
        String id, email, mobile, onKey, retKey;
        List<Leg> legs = new ArrayList<>();
        Pax pax;
        JsonObject travellers;
        double amount;
        boolean paid;
        LocalDateTime bookedAt;
        List<String> pnrs = new ArrayList<>();
    }

    private final Inventory inv;
    private final Map<String, Flight> byId = new HashMap<>();
    private final Map<String, JsonObject> airports = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastOrderNo;

    Flights(JsonElement data, Iterable<JsonElement> airportList) {
        inv = GSON.fromJson(data, Inventory.class);
        for (Flight f : inv.flights) {
            byId.put(f.id, f);
        }
        for (JsonElement e : airportList) {
            airports.put(str(e.getAsJsonObject(), "citycode"), e.getAsJsonObject());
        }
    }

    // ---- flight/search ----

    Object search(JsonObject d, String base) {
        String mode = need(d, "mode");
        boolean round = mode.equalsIgnoreCase("Round");
        if (!round && !mode.equalsIgnoreCase("Oneway")) {
            throw new Refused("Unknown trip mode " + mode + ".");
        }
        String from = need(d, "origin").toUpperCase(Locale.ROOT);
        String to = need(d, "destination").toUpperCase(Locale.ROOT);
        LocalDate depart = date(d, "departDate");
        LocalDate back = round ? date(d, "returnDate") : null;
        if (back != null && back.isBefore(depart)) {
            throw new Refused("The return date is before the departure date.");
        }
        Pax pax = new Pax(d);
        boolean dom = "India".equals(country(d, "originCountry", from)) && "India".equals(country(d, "destCountry", to));

        List<Option> onward = options(from, to, depart, pax, base);
        Map<String, Object> list = new LinkedHashMap<>();
        Map<String, Object> filter = new LinkedHashMap<>();
        if (!round) {
            list.put("opt_onward", onward);
            filter.put("opt_onward", filter(onward, false, base));
        } else if (dom) {
            List<Option> ret = options(to, from, back, pax, base);
            list.put("opt_onward", onward);
            list.put("opt_return", ret);
            filter.put("opt_onward", filter(onward, false, base));
            filter.put("opt_return", filter(ret, false, base));
        } else {
            List<Option> both = new ArrayList<>();
            List<Option> ret = options(to, from, back, pax, base);
            for (Option o : onward) {
                for (Option r : ret) {
                    List<Leg> legs = new ArrayList<>(o.legs);
                    legs.addAll(r.legs);
                    both.add(option(legs, pax, base, false));
                }
            }
            list.put("opt_onward", both);
            filter.put("opt_onward", filter(both, false, base));
            filter.put("opt_return", filter(both, true, base));
        }
        return map("type", dom ? "DOM" : "INT", "flightList", list, "filter", filter);
    }

    private String country(JsonObject d, String key, String code) {
        String given = str(d, key);
        JsonObject airport = airports.get(code);
        return given != null ? given : airport == null ? null : str(airport, "countryname");
    }

    private static LocalDate date(JsonObject d, String key) {
        LocalDate date = parseDate(need(d, key));
        if (date == null) {
            throw new Refused("Bad " + key + " (yyyy-MM-dd expected): " + str(d, key));
        }
        return date;
    }

    /** A yyyy-MM-dd date, or null. */
    private static LocalDate parseDate(String s) {
        try {
            return LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The one-leg options from one code to another on a date, earliest departure first. */
    private List<Option> options(String from, String to, LocalDate date, Pax pax, String base) {
        List<Flight> found = new ArrayList<>();
        for (Flight f : inv.flights) {
            Leg leg = new Leg(f, date);
            if (leg.first().from.equals(from) && leg.last().to.equals(to)) {
                found.add(f);
            }
        }
        Collections.sort(found, new Comparator<Flight>() {
            @Override
            public int compare(Flight a, Flight b) {
                return a.segments.get(0).dep.compareTo(b.segments.get(0).dep);
            }
        });
        List<Option> list = new ArrayList<>();
        for (Flight f : found) {
            list.add(option(List.of(new Leg(f, date)), pax, base, false));
        }
        return list;
    }

    /** Prices legs for the passengers; repriced adds each flight's repriceDelta (the fare at pricing time). */
    private Option option(List<Leg> legs, Pax pax, String base, boolean repriced) {
        Option o = new Option();
        FareDetails fd = o.fareDetails;
        StringBuilder key = new StringBuilder();
        for (Leg leg : legs) {
            Flight f = leg.flight;
            double delta = repriced ? f.repriceDelta : 0;
            o.isRefundable &= f.refundable;
            fd.baseFare += (f.fare.adult + delta) * pax.adults + (f.fare.child + delta) * pax.children + f.fare.infant * pax.infants;
            fd.tax += f.fare.tax * (pax.adults + pax.children);
            fd.convinienceFee += inv.convenienceFeePerPax * (pax.adults + pax.children);
            key.append(key.length() > 0 ? "|" : "").append(f.id).append('@').append(leg.date);
        }
        fd.totalFare = fd.baseFare + fd.tax + fd.convinienceFee;
        fd.actualFare = fd.totalFare;
        fd.searchFare = fd.totalFare;
        o.optOnward = details(legs.get(0), base);
        o.optReturn = legs.size() > 1 ? details(legs.get(1), base) : null;
        o.key = key.toString();
        o.legs = legs;
        return o;
    }

    private Details details(Leg leg, String base) {
        Details d = new Details();
        Set<String> codes = new LinkedHashSet<>();
        LocalDateTime prevArrival = null;
        long minutes = 0;
        for (Seg s : leg.flight.segments) {
            LocalDateTime dep = prevArrival == null ? leg.departure() : next(prevArrival, s.dep);
            LocalDateTime arr = next(dep, s.arr);
            Segment g = new Segment();
            g.airlineCode = s.airline;
            g.airlineName = airlineName(s.airline);
            g.flightNumber = s.number;
            g.image = base + "/logos/" + s.airline;
            g.origin = s.from;
            g.originCity = city(s.from);
            g.destinationCity = city(s.to);
            g.departure = dep.format(SERVICE_TIME);
            g.arrival = arr.format(SERVICE_TIME);
            g.duration = hm(minutes(s.dur));
            g.remarks = s.remarks != null ? s.remarks : inv.defaultRemarks;
            if (prevArrival != null) {
                // The app shows a segment's layover before it, with its origin as the connecting city.
                long wait = Duration.between(prevArrival, dep).toMinutes();
                g.layover = hm(wait) + " layover";
                minutes += wait;
            }
            minutes += minutes(s.dur);
            codes.add(s.airline);
            prevArrival = arr;
            d.flightSegments.add(g);
        }
        Segment first = d.flightSegments.get(0);
        boolean multi = codes.size() > 1;
        d.airlineCode = first.airlineCode;
        d.airlineName = multi ? "MULTI" : first.airlineName;
        d.allAirlines = String.join(",", codes);
        d.flightNumber = first.flightNumber;
        d.image = multi ? null : first.image;
        d.origin = leg.first().from;
        d.originCity = first.originCity;
        d.destination = leg.last().to;
        d.destinationCity = city(leg.last().to);
        d.departure = first.departure;
        d.arrival = d.flightSegments.get(d.flightSegments.size() - 1).arrival;
        d.totalDuration = hm(minutes);
        d.stops = d.flightSegments.size() - 1;
        return d;
    }

    /** The first moment at the time of day "HH:mm" that is not before from. */
    private static LocalDateTime next(LocalDateTime from, String time) {
        LocalDateTime t = from.toLocalDate().atTime(LocalTime.parse(time));
        return t.isBefore(from) ? t.plusDays(1) : t;
    }

    private static long minutes(String hm) {
        String[] p = hm.replace("m", "").split("h");
        return Long.parseLong(p[0].trim()) * 60 + (p.length > 1 && !p[1].isBlank() ? Long.parseLong(p[1].trim()) : 0);
    }

    private static String hm(long minutes) {
        return minutes / 60 + "h " + minutes % 60 + "m";
    }

    String city(String code) {
        JsonObject a = airports.get(code);
        return a == null ? code : str(a, "cityname");
    }

    private String airlineName(String code) {
        Airline a = inv.airlines.get(code);
        return a == null ? code : a.name;
    }

    Color airlineColor(String code) {
        Airline a = inv.airlines.get(code);
        return a == null || a.color == null ? null : Color.decode(a.color);
    }

    private Map<String, Object> filter(List<Option> opts, boolean returnLeg, String base) {
        Map<String, Double> stops = new TreeMap<>();
        Map<String, Double> fareTypes = new TreeMap<>();
        Map<String, Double> airlines = new TreeMap<>();
        double min = 0;
        double max = 0;
        for (Option o : opts) {
            Details d = returnLeg ? o.optReturn : o.optOnward;
            double fare = o.fareDetails.searchFare;
            lowest(stops, String.valueOf(d.stops), fare);
            lowest(fareTypes, o.isRefundable ? "Refundable" : "Non-Refundable", fare);
            for (String code : d.allAirlines.split(",")) {
                lowest(airlines, code, fare);
            }
            min = min == 0 || fare < min ? fare : min;
            max = Math.max(max, fare);
        }
        List<Object> airlineList = new ArrayList<>();
        for (Map.Entry<String, Double> e : airlines.entrySet()) {
            airlineList.add(map("airlineCode", e.getKey(), "label", airlineName(e.getKey()),
                    "value", String.valueOf(Math.round(e.getValue())), "airlineLogo", base + "/logos/" + e.getKey()));
        }
        return map("flightCount", opts.size(), "stops", labelValues(stops), "fareType", labelValues(fareTypes),
                "price", map("min", min, "max", max), "airlines", airlineList);
    }

    private static void lowest(Map<String, Double> m, String key, double fare) {
        Double old = m.get(key);
        if (old == null || fare < old) {
            m.put(key, fare);
        }
    }

    private static List<Object> labelValues(Map<String, Double> m) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Double> e : m.entrySet()) {
            list.add(map("label", e.getKey(), "value", String.valueOf(Math.round(e.getValue()))));
        }
        return list;
    }

    // ---- flight/verifyPrice ----

    Object verifyPrice(JsonObject d, String base) {
        Pax pax = new Pax(d);
        String onKey = need(obj(d, "onwardSelection"), "key");
        boolean hasReturn = d.has("returnSelection") && !d.get("returnSelection").isJsonNull();
        String retKey = hasReturn ? need(obj(d, "returnSelection"), "key") : null;
        JsonObject travellers = obj(d, "travellers");
        Order order = new Order();
        order.email = need(travellers, "email");
        order.mobile = str(travellers, "mobile");

        // Priced again now (repriced), compared with the fare that the search quoted.
        List<Leg> onLegs = legs(onKey);
        Option on = option(onLegs, pax, base, true);
        double diffOn = on.fareDetails.actualFare - option(onLegs, pax, base, false).fareDetails.actualFare;
        order.legs.addAll(onLegs);
        Option ret = null;
        double diffRet = 0;
        if (retKey != null) {
            List<Leg> retLegs = legs(retKey);
            ret = option(retLegs, pax, base, true);
            diffRet = ret.fareDetails.actualFare - option(retLegs, pax, base, false).fareDetails.actualFare;
            order.legs.addAll(retLegs);
        }
        order.id = "ORD" + (lastOrderNo = Math.max(System.currentTimeMillis(), lastOrderNo + 1));
        order.onKey = onKey;
        order.retKey = retKey;
        order.pax = pax;
        order.travellers = travellers;
        order.amount = on.fareDetails.actualFare + (ret == null ? 0 : ret.fareDetails.actualFare);
        orders.put(order.id, order);
        return map("orderId", order.id,
                "fareDiff", map("isFareChanged", diffOn != 0 || diffRet != 0, "fareDiffOnward", diffOn, "fareDiffReturn", diffRet),
                "onwardSelection", on, "returnSelection", ret);
    }

    /** The legs a key names: "FLIGHTID@yyyy-MM-dd", two of them joined by "|" for a round trip in one option. */
    private List<Leg> legs(String key) {
        List<Leg> legs = new ArrayList<>();
        for (String part : key.split("\\|")) {
            String[] p = part.split("@");
            Flight f = p.length == 2 ? byId.get(p[0]) : null;
            LocalDate date = f == null ? null : parseDate(p[1]);
            if (date == null) {
                throw new Refused("Unknown flight selection " + key + ".");
            }
            legs.add(new Leg(f, date));
        }
        return legs;
    }

    Order order(String id) {
        Order o = orders.get(id);
        if (o == null) {
            throw new Refused("Unknown order " + id + ".");
        }
        return o;
    }

    // ---- flight/confirmBooking ----

    Object confirmBooking(JsonObject d) {
        Order o = order(need(d, "orderId"));
        String retKey = str(d, "retKey");
        if (!need(d, "onKey").equals(o.onKey) || !Objects.equals(retKey == null || retKey.isEmpty() ? null : retKey, o.retKey)) {
            throw new Refused("The flights do not match order " + o.id + ".");
        }
        if (o.bookedAt == null) {
            for (int i = 0; i < o.legs.size(); i++) {
                o.pnrs.add(pnr());
            }
            o.bookedAt = LocalDateTime.now();
        }
        List<Object> details = new ArrayList<>();
        for (int i = 0; i < o.legs.size(); i++) {
            Leg l = o.legs.get(i);
            details.add(map("originCity", city(l.first().from), "destinationCity", city(l.last().to),
                    "travelDate", l.departure().format(SERVICE_TIME), "pnr", o.pnrs.get(i)));
        }
        return map("paidAmount", o.amount, "bookingDetails", details);
    }

    private String pnr() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ---- bookings as the user services and the ticket page show them ----

    List<Order> bookedOrders(String email) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.bookedAt != null && o.email.equalsIgnoreCase(email)) {
                list.add(o);
            }
        }
        return list;
    }

    String route(Order o) {
        return o.legs.get(0).first().from + "-" + o.legs.get(0).last().to + (o.legs.size() > 1 ? " (round trip)" : "");
    }

    /** A BookedFlightDetails of a booked order. */
    Map<String, Object> booked(Order o, String base) {
        return map("fare", o.amount, "orderId", o.id, "bookingDate", o.bookedAt.format(SHOWN_DATE),
                "downloadLink", base + "/tickets/" + o.id, "onwardSeg", bookedSegment(o, 0, base),
                "returnSeg", o.legs.size() > 1 ? bookedSegment(o, 1, base) : null);
    }

    private Map<String, Object> bookedSegment(Order o, int i, String base) {
        Leg l = o.legs.get(i);
        Details d = details(l, base);
        return map("origin", d.origin, "destination", d.destination, "departure", l.departure().format(SHOWN_DATE),
                "pnr", o.pnrs.get(i), "airlineName", d.airlineName, "airlineLogo", d.image,
                "adultCount", o.pax.adults, "childCount", o.pax.children, "infantCount", o.pax.infants);
    }

    String ticketHtml(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.bookedAt == null) {
            return null;
        }
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Ticket ")
                .append(esc(o.id)).append("</title></head><body><h1>E-ticket ").append(esc(o.id)).append("</h1>")
                .append("<p>Booked on ").append(o.bookedAt.format(SHOWN_DATE)).append(", fare INR ")
                .append(Math.round(o.amount)).append("</p><ul>");
        for (int i = 0; i < o.legs.size(); i++) {
            Leg l = o.legs.get(i);
            h.append("<li>").append(esc(city(l.first().from))).append(" to ").append(esc(city(l.last().to)))
                    .append(", ").append(l.departure().format(SERVICE_TIME)).append(", flight ").append(esc(l.flight.id))
                    .append(", PNR ").append(o.pnrs.get(i)).append("</li>");
        }
        h.append("</ul><h2>Passengers</h2><ul>");
        for (String group : new String[] {"adults", "children", "infants"}) {
            JsonElement list = o.travellers.get(group);
            if (list != null && list.isJsonArray()) {
                for (JsonElement p : list.getAsJsonArray()) {
                    JsonObject po = p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
                    h.append("<li>").append(esc(str(po, "title"))).append(' ').append(esc(str(po, "firstName")))
                            .append(' ').append(esc(str(po, "lastName"))).append("</li>");
                }
            }
        }
        return h.append("</ul></body></html>").toString();
    }
}

// Stand-in for the booking portal's web services (the real server can't be had here): travellers
// and agents from stubs/data/users.json plus those who register, their bookings and the agents'
// credit and debits; all in memory. See README.md, "Stand-ins".
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.*;
import java.util.*;

import static stubserver.StubServer.*;

class Users {

    static class User {
        long id;
        String name, email, mobile, password, type, image;
        double openingCredit;
        transient LocalDateTime since;
    }

    private final List<User> users = new ArrayList<>();
    private final double agentOpeningCredit;
    private final Flights flights;

    Users(JsonElement data, Flights flights) {
        this.flights = flights;
        JsonObject o = data.getAsJsonObject();
        agentOpeningCredit = o.get("agentOpeningCredit").getAsDouble();
        for (JsonElement e : o.getAsJsonArray("users")) {
            User u = GSON.fromJson(e, User.class);
            u.since = LocalDateTime.now();
            users.add(u);
        }
    }

    private static String type(JsonObject d) {
        String type = need(d, "type");
        if (!type.equals("A") && !type.equals("T")) {
            throw new Refused("Unknown user type " + type + ".");
        }
        return type;
    }

    Object register(JsonObject d) {
        String name = need(d, "name");
        String email = need(d, "email");
        String password = need(d, "password");
        String type = type(d);
        if (!email.contains("@")) {
            throw new Refused("Please give a valid email.");
        }
        long maxId = 0;
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email)) {
                throw new Refused("The email " + email + " is already registered.");
            }
            maxId = Math.max(maxId, u.id);
        }
        User u = new User();
        u.id = maxId + 1;
        u.name = name;
        u.email = email;
        u.mobile = StubServer.str(d, "mobile");
        u.password = password;
        u.type = type;
        u.openingCredit = type.equals("A") ? agentOpeningCredit : 0;
        u.since = LocalDateTime.now();
        users.add(u);
        return map("userMsg", "Registration successful. You can now log in as " + email + ".");
    }

    Object login(JsonObject d) {
        String email = need(d, "email");
        String password = need(d, "password");
        String type = type(d);
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email) && u.type.equals(type) && u.password.equals(password)) {
                return loggedIn(u);
            }
        }
        throw new Refused("Invalid email or password.");
    }

    /** The user that a UserDetailsRequest {id, type} names. */
    User find(JsonObject d) {
        long id = number(d, "id");
        String type = type(d);
        for (User u : users) {
            if (u.id == id && u.type.equals(type)) {
                return u;
            }
        }
        throw new Refused("User not found.");
    }

    /** A LoggedInUser; amount is an agent's balance: opening credit less bookings. */
    Map<String, Object> loggedIn(User u) {
        double balance = u.openingCredit;
        if (u.type.equals("A")) {
            for (Flights.Order o : flights.bookedOrders(u.email)) {
                balance -= o.amount;
            }
        }
        return map("id", u.id, "name", u.name, "email", u.email, "mobile", u.mobile, "type", u.type,
                "image", u.image, "amount", balance);
    }

    Object changePassword(JsonObject d) {
        User u = find(d);
        String oldPassword = need(d, "oldPassword");
        String newPassword = need(d, "newPassword");
        if (!u.password.equals(oldPassword)) {
            throw new Refused("The current password is wrong.");
        }
        u.password = newPassword;
        return map("userMsg", "Your password has been changed.");
    }

    Object bookings(JsonObject d, String base) {
        User u = find(d);
        List<Object> list = new ArrayList<>();
        for (Flights.Order o : flights.bookedOrders(u.email)) {
            list.add(flights.booked(o, base));
        }
        return map("flights", list);
    }

    Object transactions(JsonObject d) {
        User u = find(d);
        if (!u.type.equals("A")) {
            throw new Refused("Transactions are kept for agents only.");
        }
        List<Object> list = new ArrayList<>();
        list.add(map("transDate", u.since.format(Flights.SERVICE_TIME), "amount", u.openingCredit, "type", "CR",
                "paymentType", "Deposit", "desc", "Opening credit", "orderId", "-"));
        for (Flights.Order o : flights.bookedOrders(u.email)) {
            list.add(map("transDate", o.bookedAt.format(Flights.SERVICE_TIME), "amount", o.amount, "type", "DR",
                    "paymentType", o.paid ? "Paytm" : "Agent credit", "desc", "Flight booking " + flights.route(o),
                    "orderId", o.id));
        }
        return list;
    }
}

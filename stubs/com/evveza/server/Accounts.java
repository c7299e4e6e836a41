// Stands in for the app's servers (accounts), which cannot be had here: the local server's
// per-user state, kept in memory for the life of the server.
package com.evveza.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

final class Accounts {

    /** Coins a new account starts with. */
    static final int NEW_USER_COINS = 100;

    static final class Progress {
        int chapterId, chapterIndex, offset;
        String time, source;
    }

    static final class User {
        final String id;
        String token = UUID.randomUUID().toString().replace("-", "");
        String name = "", avatar = "", loginType = "";
        /** 1 normal, 2 cancelled (its requests get code 256). */
        int state = 1;
        /** "boy", "girl" or "" when unknown. */
        String sex = "";
        int coins = NEW_USER_COINS;
        int bind, alipayBind;
        Date readVipEnd, allVipEnd;
        /** When the account was made (the new user's raffle week starts then). */
        final Date created = new Date();
        boolean teen;
        String teenPassword;
        final Set<String> signDays = new TreeSet<>();
        final Set<Integer> shelf = new LinkedHashSet<>();
        final Map<Integer, Progress> progress = new LinkedHashMap<>();
        final List<String> orders = new ArrayList<>();
        /** Desktop awards taken, as "type@yyyy-MM-dd". */
        final Set<String> awards = new TreeSet<>();
        /** VIP chapters bought with coins (chapter ids). */
        final Set<Integer> bought = new TreeSet<>();
        /** VIP chapters unlocked by a reward video (chapter ids). */
        final Set<Integer> videoUnlocked = new TreeSet<>();

        User(String id) { this.id = id; }

        boolean isVip(Date now) {
            return (allVipEnd != null && allVipEnd.after(now)) || (readVipEnd != null && readVipEnd.after(now));
        }

        /** 1 for the audience codes the app uses for boys, 2 for girls, 0 unknown. */
        int gender() { return "boy".equals(sex) ? 2 : "girl".equals(sex) ? 1 : 0; }
    }

    private final Map<String, User> byId = new LinkedHashMap<>();
    /** Guests by device key, and logged-in accounts by "provider:id". */
    private final Map<String, User> byKey = new LinkedHashMap<>();
    private final AtomicInteger next = new AtomicInteger(1000);

    synchronized User get(String id) { return byId.get(id); }

    synchronized User create(String prefix) {
        User u = new User(prefix + next.incrementAndGet());
        byId.put(u.id, u);
        return u;
    }

    /** The guest account of a device (created on first sight, and anew once the last one is cancelled). */
    synchronized User guest(String deviceKey) {
        User u = byKey.get("device:" + deviceKey);
        if (u == null || u.state == 2) byKey.put("device:" + deviceKey, u = create("g"));
        return u;
    }

    /**
     * The account of a provider login. A first login turns the caller's guest account into it
     * (keeping its shelf and coins); later logins find it again.
     */
    synchronized User login(String provider, String providerId, User current, boolean[] isNew) {
        String key = provider + ":" + providerId;
        User u = byKey.get(key);
        isNew[0] = u == null;
        if (u == null) {
            u = current != null && current.loginType.isEmpty() ? current : create("u");
            final User guest = u;
            byKey.values().removeIf(v -> v == guest);
            u.loginType = provider;
            u.bind = 1;
            byKey.put(key, u);
        }
        return u;
    }

    synchronized List<User> all() { return new ArrayList<>(byId.values()); }
}

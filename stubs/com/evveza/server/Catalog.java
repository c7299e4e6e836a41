// Stands in for the app's servers (book catalog), which cannot be had here: the local server's
// own small catalog of books, chapters and their texts.
package com.evveza.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Catalog {

    /** Categories: id -> name. */
    static final Map<Integer, String> CLASSIFY = new LinkedHashMap<>();
    /** Channels (chanId) -> audience; chanId 0 and unknown ids take every book. */
    static final Map<Integer, String> CHANNELS = new LinkedHashMap<>();
    /** Ranks: id -> name; each orders the catalog by its own key (see rank()). */
    static final Map<Integer, String> RANKS = new LinkedHashMap<>();

    static {
        CLASSIFY.put(101, "Fantasy");
        CLASSIFY.put(102, "Romance");
        CLASSIFY.put(103, "Mystery");
        CLASSIFY.put(104, "History");
        CHANNELS.put(1, "boy");
        CHANNELS.put(2, "girl");
        RANKS.put(1, "Popular");
        RANKS.put(2, "Newest");
        RANKS.put(3, "Finished");
        RANKS.put(4, "Top rated");
    }

    static final class Book {
        final int id, classify, readers, chapterCount, freeChapters;
        final String name, author, sex, intro, color, updated;
        final double score;
        final boolean finished, builtIn;
        final String[] lines;

        Book(int id, String name, String author, String sex, int classify, boolean finished, boolean builtIn,
             int readers, double score, String updated, int chapterCount, int freeChapters, String color,
             String intro, String... lines) {
            this.id = id; this.name = name; this.author = author; this.sex = sex; this.classify = classify;
            this.finished = finished; this.builtIn = builtIn; this.readers = readers; this.score = score;
            this.updated = updated; this.chapterCount = chapterCount; this.freeChapters = freeChapters;
            this.color = color; this.intro = intro; this.lines = lines;
        }

        int firstChapterId() { return chapterId(1); }

        int chapterId(int index) { return id + index; }

        boolean hasChapter(int chapterId) {
            int n = chapterId - id;
            return n >= 1 && n <= chapterCount;
        }

        int chapterIndex(int chapterId) { return chapterId - id; }

        boolean isVipChapter(int chapterId) { return chapterIndex(chapterId) > freeChapters; }

        /**
         * A pay book walls its chapters past freeChapters (VIP or coins); a free book serves them all,
         * and the app unlocks those chapters by reward videos.
         */
        boolean payBook() { return !FREE_BOOKS.contains(id); }

        String chapterTitle(int chapterId) { return "Chapter " + chapterIndex(chapterId); }

        /** The chapter's text: 36 paragraphs (several pages) drawn in turn from the book's lines, "\n" between them. */
        String chapterText(int chapterId) {
            int n = chapterIndex(chapterId);
            StringBuilder sb = new StringBuilder();
            for (int p = 0; p < 36; p++) {
                if (p > 0) sb.append('\n');
                String a = lines[(n + p) % lines.length], b = lines[(n * 3 + p * 2 + 1) % lines.length];
                sb.append(a).append(' ').append(b);
                if (p == 0) sb.append(" (").append(name).append(", ").append(chapterTitle(chapterId)).append(')');
            }
            return sb.toString();
        }

        int words() {
            int w = 0;
            for (int i = 1; i <= chapterCount; i++) w += chapterText(chapterId(i)).split("\\s+").length;
            return w;
        }

        String classifyName() { return CLASSIFY.get(classify); }
    }

    /** The free books (the others are pay books). */
    static final List<Integer> FREE_BOOKS = Arrays.asList(56000, 112000);

    static final List<Book> BOOKS = Arrays.asList(
            new Book(12000, "The Lantern Keeper", "Mira Song", "girl", 102, true, true, 48200, 9.1,
                    "2024-05-02 10:00:00", 8, 5, "#C0504D",
                    "A lighthouse keeper's daughter finds letters that were never sent.",
                    "The lamp turned slowly above the harbour.",
                    "Lena counted the ships as her father had taught her.",
                    "A bundle of letters lay under the loose stair.",
                    "Each letter began with the same name and no date.",
                    "Rain came in from the west and silvered the glass.",
                    "She read until the oil burned low."),
            new Book(34000, "Iron Crown Road", "Daniel Hart", "boy", 101, false, true, 91500, 8.7,
                    "2024-06-11 08:30:00", 10, 6, "#4F81BD",
                    "A blacksmith's apprentice carries a crown no one may wear.",
                    "Sparks flew from the anvil into the dark.",
                    "Tomas wrapped the crown in sackcloth and left before dawn.",
                    "The road north was watched by riders in grey.",
                    "An old knight shared his fire and asked no questions.",
                    "The crown grew warm whenever danger was near.",
                    "By noon the mountains stood clear against the sky."),
            new Book(56000, "Quiet Street Murders", "Ada Fenwick", "boy", 103, true, false, 30400, 8.9,
                    "2023-11-20 21:15:00", 6, 4, "#9BBB59",
                    "An inspector returns to the town where her brother vanished.",
                    "Inspector Vale stepped off the last train.",
                    "The station clock had stopped at a quarter past nine.",
                    "Nobody on Quiet Street remembered the boy.",
                    "A window on the third floor was always lit.",
                    "The landlady kept the keys on a red cord.",
                    "Vale wrote every name in a small black notebook."),
            new Book(78000, "Silk and Thunder", "Lin Yue", "girl", 104, false, false, 66100, 9.4,
                    "2024-07-01 12:00:00", 9, 6, "#8064A2",
                    "A weaver's daughter rises to the court of a dying emperor.",
                    "The looms of the river town never fell silent.",
                    "Mei's patterns caught the eye of a palace steward.",
                    "At court, every smile hid a ledger of debts.",
                    "The emperor coughed behind a screen of painted cranes.",
                    "Thunder rolled over the tiled roofs at night.",
                    "She wove a message into the hem of a robe."),
            new Book(90000, "Starfall Academy", "Jonah Reyes", "boy", 101, false, true, 120300, 8.2,
                    "2024-07-15 18:45:00", 12, 8, "#F79646",
                    "Students of a floating school learn to catch falling stars.",
                    "The academy drifted a mile above the clouds.",
                    "First-years were given nets woven from moonlight.",
                    "Kai missed his first star and nearly fell.",
                    "The headmistress watched from the observatory.",
                    "A star that would not be caught burned green.",
                    "At night the dormitories hummed with whispered plans."),
            new Book(112000, "Letters from Lisbon", "Clara Menezes", "girl", 102, true, false, 25800, 8.5,
                    "2022-09-09 09:09:00", 5, 5, "#4BACC6",
                    "Two strangers exchange letters across a city they both love.",
                    "The tram climbed the hill with a tired groan.",
                    "Sofia left her letter in the third book on the shelf.",
                    "The reply was written in green ink.",
                    "Neither of them signed a name.",
                    "The river shone like hammered tin at sunset.",
                    "She began to look for green ink everywhere."));

    static Book book(int id) {
        for (Book b : BOOKS) if (b.id == id) return b;
        return null;
    }

    static List<Book> where(Predicate<Book> p) {
        return BOOKS.stream().filter(p).collect(Collectors.toList());
    }

    /** Books of a channel: its audience, or every book for chanId 0 and unknown channels. */
    static List<Book> channel(int chanId) {
        String sex = CHANNELS.get(chanId);
        return sex == null ? new ArrayList<>(BOOKS) : where(b -> b.sex.equals(sex));
    }

    /**
     * A channel's rank ids, unique over the channels: channel n's ranks are 4(n-1)+1 .. 4n, one per
     * order of RANKS (chanId 0 and unknown ids take the first channel's).
     */
    static int rankId(int chanId, int order) {
        return (CHANNELS.containsKey(chanId) ? chanId - 1 : 0) * RANKS.size() + order;
    }

    /** The order (a RANKS key) of a rank id. */
    static int rankOrder(int rankId) {
        return (Math.max(1, rankId) - 1) % RANKS.size() + 1;
    }

    /** The channel of a rank id. */
    static int rankChannel(int rankId) {
        return (Math.max(1, rankId) - 1) / RANKS.size() + 1;
    }

    /** A rank's order over the given books (1 readers, 2 last update, 3 finished by readers, 4 score). */
    static List<Book> rank(int rankId, List<Book> books) {
        Comparator<Book> order;
        switch (rankId) {
            case 2: order = Comparator.comparing((Book b) -> b.updated).reversed(); break;
            case 4: order = Comparator.comparingDouble((Book b) -> b.score).reversed(); break;
            default: order = Comparator.comparingInt((Book b) -> b.readers).reversed();
        }
        return books.stream().filter(b -> rankId != 3 || b.finished).sorted(order).collect(Collectors.toList());
    }
}

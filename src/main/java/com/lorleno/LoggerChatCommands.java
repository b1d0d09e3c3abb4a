/*
 * Handles local chat input that begins with "-". tryHandle splits the trimmed message on
 * whitespace, matches the first tokens case-insensitively, changes the tracked list, whitelist or
 * AutoLog flag in LorleNoState, and prints colored lines only to the local player. It returns true
 * so the caller keeps a recognised message from the server; an unrecognised first token returns
 * false and lets the message through. buildDashCompletions serves the input box: regexes first
 * detect an argument position and offer tab-list, whitelist, tracked or boolean values, and
 * otherwise the fixed command list is prefix-filtered.
 */
package com.lorleno;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

public final class LoggerChatCommands {
    private LoggerChatCommands() {
    }

    /**
     * replaceStart is the index in the input where the suggested text begins: 0 when a whole
     * command is suggested, and the start of the argument group when a name or boolean is
     * suggested.
     */
    public record DashCompletion(int replaceStart, List<String> suggestions) {
    }

    /**
     * Partial arg text after e.g. {@code -logger whitelist add }. Group 1 must be the full remainder of the line
     * (usernames with spaces). {@code \\s+} after "add" ensures we are past the subcommand token.
     */
    private static final Pattern LOGGER_WL_ADD_ARGS =
            Pattern.compile("(?i)-logger\\s+whitelist\\s+add\\s+(.*)");
    /**
     * Like the add pattern, this needs whitespace after the subcommand and is applied with
     * matches(), so the group covers the whole rest of the line, spaces included.
     */
    private static final Pattern LOGGER_WL_REMOVE_ARGS =
            Pattern.compile("(?i)-logger\\s+whitelist\\s+remove\\s+(.*)");
    /**
     * The plain add and remove patterns cannot match whitelist input, because they require add or
     * remove directly after -logger.
     */
    private static final Pattern LOGGER_ADD_ARGS =
            Pattern.compile("(?i)-logger\\s+add\\s+(.*)");
    private static final Pattern LOGGER_REMOVE_ARGS =
            Pattern.compile("(?i)-logger\\s+remove\\s+(.*)");
    private static final Pattern AUTOLOG_ARGS =
            Pattern.compile("(?i)-autolog\\s+(.*)");

    /**
     * Suggestions keep this array order, and the prefix test against it is case-sensitive, unlike
     * the argument patterns. For example "-l" yields both -list entries and all -logger entries.
     */
    private static final String[] STATIC_COMMANDS = {
            "-help",
            "-list",
            "-list whitelist",
            "-autolog",
            "-logger add",
            "-logger remove",
            "-logger whitelist",
            "-logger whitelist add",
            "-logger whitelist remove",
    };

    /**
     * Dash autocomplete: static verbs, or argument completions for the username and {@code -autolog} arguments.
     */
    public static DashCompletion buildDashCompletions(String input, int cursor, class_310 client) {
        // Null input yields an empty suggestion list at index 0 rather than null, so callers need
        // no null check on the result.
        if (input == null) {
            return new DashCompletion(0, List.of());
        }
        // Only text up to the cursor is completed, and a cursor beyond the end is clamped to the
        // input length.
        int end = Math.min(cursor, input.length());
        String prefix = input.substring(0, end);
        // Only dash-prefixed input is completed here; anything else gets an empty list.
        if (!prefix.startsWith("-") || prefix.startsWith("/")) {
            return new DashCompletion(0, List.of());
        }
        // Argument completions win over command completions; a null result means the cursor is not
        // inside an argument.
        DashCompletion nameHits = tryNameArgCompletions(prefix, client);
        if (nameHits != null) {
            return nameHits;
        }
        List<String> out = new ArrayList<>();
        // For example "-logger w" gives "-logger whitelist", "-logger whitelist add" and "-logger
        // whitelist remove", all replacing from index 0. "-logger add" with no trailing space also
        // lands here, because the argument patterns need whitespace after the subcommand.
        for (String c : STATIC_COMMANDS) {
            if (c.startsWith(prefix)) {
                out.add(c);
            }
        }
        // Even an empty list is returned as a non-null result, so a dash prefix with no matches
        // shows no suggestions.
        return new DashCompletion(0, out);
    }

    /**
     * When the user is typing the argument after a subcommand: tab-list names for {@code whitelist add} and
     * {@code -logger add}, whitelist names for {@code whitelist remove}, tracked names for {@code -logger remove},
     * and true/false for {@code -autolog}.
     */
    private static DashCompletion tryNameArgCompletions(String prefix, class_310 client) {
        Matcher wlAdd = LOGGER_WL_ADD_ARGS.matcher(prefix);
        if (wlAdd.matches()) {
            // For "-logger whitelist add Al" the group starts at index 22 and holds "Al", so only
            // the partial name is replaced.
            int start = wlAdd.start(1);
            return new DashCompletion(start, filterByPrefix(wlAdd.group(1), tabListNames(client)));
        }
        Matcher wlRem = LOGGER_WL_REMOVE_ARGS.matcher(prefix);
        if (wlRem.matches()) {
            int start = wlRem.start(1);
            return new DashCompletion(
                    start,
                    filterByPrefix(wlRem.group(1), LorleNoState.whitelistNamesInConfigOrder()));
        }
        Matcher addM = LOGGER_ADD_ARGS.matcher(prefix);
        if (addM.matches()) {
            int start = addM.start(1);
            // Tab-list names are offered for both add forms, because a player must be present on
            // the tab list to be offered.
            return new DashCompletion(start, filterByPrefix(addM.group(1), tabListNames(client)));
        }
        Matcher remM = LOGGER_REMOVE_ARGS.matcher(prefix);
        if (remM.matches()) {
            int start = remM.start(1);
            return new DashCompletion(
                    start,
                    filterByPrefix(remM.group(1), LorleNoState.trackedNamesInConfigOrder()));
        }
        Matcher autoM = AUTOLOG_ARGS.matcher(prefix);
        if (autoM.matches()) {
            int start = autoM.start(1);
            // "-autolog t" offers only "true", and "-autolog " offers both. Any extra word, as in
            // "-autolog true x", matches the pattern but filters to an empty list, and the command
            // list is then not consulted.
            return new DashCompletion(start, filterByPrefix(autoM.group(1), List.of("false", "true")));
        }
        return null;
    }

    /**
     * Matching ignores case using the root locale, and candidate order is kept. Null or blank
     * candidates are dropped, and an empty or null partial keeps every remaining candidate.
     */
    private static List<String> filterByPrefix(String partial, List<String> candidates) {
        if (candidates.isEmpty()) {
            return List.of();
        }
        String p = partial == null ? "" : partial;
        String pLower = p.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String name : candidates) {
            if (name == null || name.isBlank()) {
                continue;
            }
            if (p.isEmpty() || name.toLowerCase(Locale.ROOT).startsWith(pLower)) {
                out.add(name);
            }
        }
        return out;
    }

    /**
     * Names come from each tab-list entry's profile. The LinkedHashSet drops duplicates, and the
     * result is sorted case-insensitively. Without a client or network handler the list is empty.
     */
    private static List<String> tabListNames(class_310 client) {
        if (client == null || client.method_1562() == null) {
            return List.of();
        }
        Set<String> seen = new LinkedHashSet<>();
        for (class_640 e : client.method_1562().method_2880()) {
            String n = ProfileNameAccess.getName(e.method_2966());
            if (n != null && !n.isBlank()) {
                seen.add(n);
            }
        }
        List<String> list = new ArrayList<>(seen);
        list.sort(String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    /**
     * @return true if the message was a logger command and was consumed (not sent to the server).
     */
    public static boolean tryHandle(class_310 client, String message) {
        // The dash must be the very first character; leading whitespace means the message is not
        // handled here and goes to the server unchanged.
        if (message == null || !message.startsWith("-")) {
            return false;
        }

        String t = message.trim();
        // Splitting after trim gives no empty leading token, so p[0] is always the command word
        // and a bare "-" yields one token that matches nothing.
        String[] p = t.split("\\s+");
        // -help must stand alone; "-help x" matches no branch, returns false and is sent to the
        // server.
        if (p.length == 1 && p[0].equalsIgnoreCase("-help")) {
            feedback(client, class_2561.method_43470("-help").method_27692(class_124.field_1054));
            feedback(client, class_2561.method_43470("-list").method_27692(class_124.field_1054));
            feedback(client, class_2561.method_43470("-logger add <username>").method_27692(class_124.field_1054));
            feedback(client, class_2561.method_43470("-logger remove <username>").method_27692(class_124.field_1054));
            feedback(client, class_2561.method_43470("-logger whitelist add <username>").method_27692(class_124.field_1054));
            feedback(client, class_2561.method_43470("-logger whitelist remove <username>").method_27692(class_124.field_1054));
            feedback(client, class_2561.method_43470("-autolog true|false").method_27692(class_124.field_1054));
            feedback(client, class_2561.method_43470("-list whitelist").method_27692(class_124.field_1054));
            return true;
        }

        // This is checked before plain -list, and any tokens after "whitelist" are ignored.
        if (p.length >= 2
                && p[0].equalsIgnoreCase("-list")
                && p[1].equalsIgnoreCase("whitelist")) {
            sendWhitelistPlayerList(client);
            return true;
        }

        // -list with any other second token, such as "-list foo", is not consumed.
        if (p.length == 1 && p[0].equalsIgnoreCase("-list")) {
            sendTrackedPlayerList(client);
            return true;
        }

        // Once the first token is -autolog the message is always consumed, even when the value is
        // missing or invalid, and only a usage line is shown.
        if (p.length >= 1 && p[0].equalsIgnoreCase("-autolog")) {
            if (p.length < 2) {
                feedback(client, class_2561.method_43470("Usage: -autolog true|false").method_27692(class_124.field_1061));
                feedback(client, class_2561.method_43470("Use -help for all commands.").method_27692(class_124.field_1080));
                return true;
            }
            // The value is lowercased, so "TRUE" and "False" both work; only the second token is
            // read.
            String v = p[1].toLowerCase(Locale.ROOT);
            if (v.equals("true")) {
                LorleNoState.setAutoLog(true);
                feedback(client, class_2561.method_43470("AutoLog Enabled.").method_27692(class_124.field_1054));
                return true;
            }
            if (v.equals("false")) {
                LorleNoState.setAutoLog(false);
                feedback(client, class_2561.method_43470("AutoLog Disabled.").method_27692(class_124.field_1054));
                return true;
            }
            feedback(
                    client,
                    class_2561.method_43470("Usage: -autolog true|false").method_27692(class_124.field_1061));
            return true;
        }

        // Any message starting with -logger is consumed. The whitelist branch is tested first, and
        // then add or remove as the second token.
        if (p.length >= 1 && p[0].equalsIgnoreCase("-logger")) {
            if (p.length < 2) {
                feedback(
                        client,
                        class_2561.method_43470("Usage: -logger add <username> | -logger remove <username> | -logger whitelist add <username> | -logger whitelist remove <username>").method_27692(class_124.field_1061));
                return true;
            }

            if (p[1].equalsIgnoreCase("whitelist")) {
                if (p.length < 3) {
                    feedback(
                            client,
                            class_2561.method_43470("Usage: -logger whitelist add <username> | -logger whitelist remove <username>")
                                    .method_27692(class_124.field_1061));
                    return true;
                }
                // Subcommand words are matched case-insensitively; the username keeps the case it
                // was typed in.
                String wlSub = p[2].toLowerCase(Locale.ROOT);
                if (wlSub.equals("add")) {
                    if (p.length < 4) {
                        feedback(
                                client,
                                class_2561.method_43470("Usage: -logger whitelist add <username>")
                                        .method_27692(class_124.field_1061));
                        return true;
                    }
                    // Tokens from index 3 are rejoined with single spaces, so "-logger whitelist
                    // add  Foo   Bar" stores "Foo Bar".
                    String username = String.join(" ", Arrays.copyOfRange(p, 3, p.length));
                    if (username.isBlank()) {
                        feedback(
                                client,
                                class_2561.method_43470("Usage: -logger whitelist add <username>")
                                        .method_27692(class_124.field_1061));
                        return true;
                    }
                    // A false result from LorleNoState is reported as the name already being
                    // whitelisted.
                    if (LorleNoState.addWhitelistPlayer(username)) {
                        feedback(
                                client,
                                class_2561.method_43470("Whitelist Added For Player " + username + " Succesfully.")
                                        .method_27692(class_124.field_1054));
                    } else {
                        feedback(
                                client,
                                class_2561.method_43470("Player " + username + " Is Already In The Whitelist.")
                                        .method_27692(class_124.field_1061));
                    }
                    return true;
                }
                if (wlSub.equals("remove")) {
                    if (p.length < 4) {
                        feedback(
                                client,
                                class_2561.method_43470("Usage: -logger whitelist remove <username>")
                                        .method_27692(class_124.field_1061));
                        return true;
                    }
                    String username = String.join(" ", Arrays.copyOfRange(p, 3, p.length));
                    if (username.isBlank()) {
                        feedback(
                                client,
                                class_2561.method_43470("Usage: -logger whitelist remove <username>")
                                        .method_27692(class_124.field_1061));
                        return true;
                    }
                    // A false result is reported as the name not being on the whitelist.
                    if (LorleNoState.removeWhitelistPlayer(username)) {
                        feedback(
                                client,
                                class_2561.method_43470("Whitelist Removed For Player " + username + " Succesfully.")
                                        .method_27692(class_124.field_1054));
                    } else {
                        feedback(
                                client,
                                class_2561.method_43470("Player " + username + " Was Not In The Whitelist.")
                                        .method_27692(class_124.field_1061));
                    }
                    return true;
                }
                feedback(
                        client,
                        class_2561.method_43470("Unknown whitelist subcommand.")
                                .method_27692(class_124.field_1061));
                return true;
            }

            String sub = p[1].toLowerCase(Locale.ROOT);
            if (sub.equals("add")) {
                if (p.length < 3) {
                    feedback(
                            client,
                            class_2561.method_43470("Usage: -logger add <username>").method_27692(class_124.field_1061));
                    return true;
                }
                // For the plain subcommands the username starts at token 2, one position earlier
                // than in the whitelist form.
                String username = String.join(" ", Arrays.copyOfRange(p, 2, p.length));
                if (username.isBlank()) {
                    feedback(
                            client,
                            class_2561.method_43470("Usage: -logger add <username>").method_27692(class_124.field_1061));
                    return true;
                }
                // A false result is reported as the name already being in the logger list.
                if (LorleNoState.addPlayer(username)) {
                    feedback(
                            client,
                            class_2561.method_43470("Logger Added For Player " + username + " Succesfully.")
                                    .method_27692(class_124.field_1054));
                } else {
                    feedback(
                            client,
                            class_2561.method_43470("Player " + username + " Is Already In The Logger List.")
                                    .method_27692(class_124.field_1061));
                }
                return true;
            }
            if (sub.equals("remove")) {
                if (p.length < 3) {
                    feedback(
                            client,
                            class_2561.method_43470("Usage: -logger remove <username>")
                                    .method_27692(class_124.field_1061));
                    return true;
                }
                String username = String.join(" ", Arrays.copyOfRange(p, 2, p.length));
                if (username.isBlank()) {
                    feedback(
                            client,
                            class_2561.method_43470("Usage: -logger remove <username>")
                                    .method_27692(class_124.field_1061));
                    return true;
                }
                // A false result is reported as the name not being in the logger list.
                if (LorleNoState.removePlayer(username)) {
                    feedback(
                            client,
                            class_2561.method_43470("Logger Removed For Player " + username + " Succesfully.")
                                    .method_27692(class_124.field_1054));
                } else {
                    feedback(
                            client,
                            class_2561.method_43470("Player " + username + " Was Not In The Logger List.")
                                    .method_27692(class_124.field_1061));
                }
                return true;
            }
            feedback(
                    client,
                    class_2561.method_43470("Unknown -logger subcommand.")
                            .method_27692(class_124.field_1061));
            return true;
        }
        // Dash messages whose first word is not a known command go to the server as normal chat.
        return false;
    }

    public static void sendTrackedPlayerList(class_310 client) {
        // Nothing is printed without a local player, because feedback needs one.
        if (client.field_1724 == null) {
            return;
        }
        List<String> names = LorleNoState.trackedNamesInConfigOrder();
        if (names.isEmpty()) {
            feedback(client, class_2561.method_43470("No players in the logger list.").method_27692(class_124.field_1080));
            return;
        }
        for (String name : names) {
            // Each tracked name is shown in config order with a status from the two-argument
            // tab-list check, unlike the three-argument check used for AutoLog.
            boolean online = LorleNoState.isTrackedPlayerOnTabList(client, name);
            String status = online ? "Online" : "Offline";
            feedback(client, class_2561.method_43470(name + " (" + status + ")").method_27692(class_124.field_1054));
        }
    }

    public static void sendWhitelistPlayerList(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }
        List<String> names = LorleNoState.whitelistNamesInConfigOrder();
        if (names.isEmpty()) {
            feedback(
                    client,
                    class_2561.method_43470("No players in the whitelist.").method_27692(class_124.field_1080));
            return;
        }
        for (String name : names) {
            // Whitelist names use the same tab-list lookup as tracked names, so the status
            // reflects only presence on the tab list.
            boolean online = LorleNoState.isTrackedPlayerOnTabList(client, name);
            String status = online ? "Online" : "Offline";
            feedback(client, class_2561.method_43470(name + " (" + status + ")").method_27692(class_124.field_1054));
        }
    }

    private static void feedback(class_310 client, class_2561 text) {
        // Local chat line only; not sent to the server.
        if (client.field_1724 != null) {
            // The message is dropped when no local player exists, so commands typed outside a
            // world give no feedback.
            client.field_1724.method_7353(text, false);
        }
    }
}

/*
 * Drives the assistant's item tools end to end. A backend server, started once for the class,
 * answers assistant requests, and each test points the assistant and the hub catalog at it through
 * the config, then links the hub by fetching the printed link. Questions are then asked through a
 * hub dialog. List, read, search and validate answers are checked as printed JSON or copy buttons.
 * Write proposals show as diffs, are accepted or refused in the dialog, and are undone by command
 * or by the hub's Undo row.
 */
package com.solviren.executableitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.assistant.AssistantBackend;

/** The assistant's object tools and proposed changes on the items, through the backend stand-in. */
class AiItemsTest extends EIServerTest {

    /**
     * Shared by every test of the class and read by startLinked for its port, so it has to outlive
     * each server a test starts and stops.
     */
    private static AssistantBackend backend;

    @BeforeAll
    static void startBackend() throws Exception {
        // The port passed here is not relied on: the real one is read back through port() when a
        // test links, and the temporary directory is the backend's own folder.
        backend = AssistantBackend.start(0, Files.createTempDirectory("backend").toFile());
    }

    @AfterAll
    static void stopBackend() {
        // JUnit runs this after every test's @AfterEach, so each plugin server is already stopped
        // when the backend goes down.
        backend.stop();
    }

    /** Starts both plugins, SCore's assistant pointed at the backend, and links from the hub. */
    private void startLinked() throws Exception {
        // One base address serves both the assistant backend and, with /catalog appended, the hub
        // catalog.
        String url = "http://127.0.0.1:" + backend.port();
        // Written before start() so the plugin reads it at load; prefer-mode CHEST opens hub
        // screens as chest inventories, which the slot clicks below rely on.
        file("plugins/SCore/config.yml", "ai:\n  backend: " + url + "\nhub:\n  catalog: " + url + "/catalog\nscreens:\n  prefer-mode: CHEST\n");
        start();
        // Opening the hub as an operator and clicking slot 1 then slot 10 makes the server print
        // an open_url line that carries the link code.
        run("join Steve op", "as Steve score hub", "click Steve 1", "click Steve 10");
        Matcher m = Pattern.compile("open_url (http://\\S+/link\\?code=\\w+)").matcher(String.join("\n", await("?code=")));
        // The result of find is not checked: with no match, group(1) throws IllegalStateException
        // and the test fails at that point.
        m.find();
        // Fetching the link with a plain GET, as a browser would, completes the link on the
        // backend; the response body is not read.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(m.group(1))).build(), HttpResponse.BodyHandlers.ofString());
        // Waiting for the confirmation keeps the first question from being sent before the link
        // exists.
        await("[Steve] This server is linked");
    }

    /** Waits for a printed line with the part, then returns what was printed since the last look. */
    private List<String> await(String part) throws InterruptedException {
        // A null from the output's await after 10 000 ms fails here with the missing part named.
        assertNotNull(server.server().getOutput().await(part, 10_000), "no line with \"" + part + "\"");
        // output() returns and clears what was printed since the previous read, so the list also
        // holds lines printed before the awaited one.
        return server.output();
    }

    private List<String> ask(int slot, String question) throws InterruptedException {
        // The question is written as the tool call the backend is to make, for example read_object
        // plugin=ExecutableItems id=sword; the slot chooses the hub entry that opens the dialog,
        // and field q carries the text.
        run("as Steve score hub", "click Steve " + slot, "dialog Steve 1 q=\"" + question + "\"");
        return await("dialog button exit");
    }

    @Test
    void objectToolsReadTheItemFiles() throws Exception {
        // One item sits in a subfolder, so the listing must report the folder and take ids from
        // file names; objects come sorted by path, apple.yml before weapons/sword.yml.
        item("weapons/sword", "name: Fire Sword\nmaterial: DIAMOND_SWORD\n");
        item("apple", "material: APPLE\n");
        startLinked();
        List<String> out = ask(10, "list_objects plugin=ExecutableItems");
        assertPrinted(out, "\"total\":2,\"folders\":[\"weapons\"],\"objects\":[{\"file\":\"apple.yml\",\"id\":\"apple\"},{\"file\":\"weapons/sword.yml\",\"id\":\"sword\"}]");
        out = ask(11, "read_object plugin=ExecutableItems id=sword");
        assertPrinted(out, "[Steve] dialog button 1: Copy code 1 <copy_to_clipboard name: Fire Sword");
        // The lowercase text diamond finds only sword, whose file has DIAMOND_SWORD.
        assertPrinted(ask(11, "search_objects plugin=ExecutableItems text=diamond"), "{\"ids\":[\"sword\"]}");
        // Id x has no file; the YAML in the fence is checked on its own, and the error has the
        // same form as a load error.
        out = ask(11, "validate_object plugin=ExecutableItems id=x ```\\nmaterial: NOPE\\n```");
        assertPrinted(out, "\"ok\":false,\"errors\":[\"[ExecutableItems] Error in x: material (Item: x): NOPE is not a valid Material\"]");
    }

    @Test
    void aNewItemAcceptedIsWrittenGivenAndUndone() throws Exception {
        // No item is written before start, so ruby is a new file and the dialog shows it as New
        // with each line prefixed by +.
        startLinked();
        List<String> out = ask(10, "write_object plugin=ExecutableItems id=ruby summary=Ruby ```yaml\\nname: Ruby\\nmaterial: EMERALD\\n```");
        assertPrinted(out, "[Steve] dialog body: New: ExecutableItems \u203a items \u203a ruby");
        assertPrinted(out, "[Steve] + material: EMERALD");
        // Button 1 of the proposal dialog accepts it.
        run("dialog Steve 1");
        out = await("dialog button exit");
        assertPrinted(out, "[Steve] Applied: ExecutableItems \u203a items \u203a ruby");
        assertPrinted(out, "\"applied\":true,\"created\":true,\"reloaded\":true");
        File file = new File(dir, "plugins/ExecutableItems/items/ruby.yml");
        assertEquals("name: Ruby\nmaterial: EMERALD\n", Files.readString(file.toPath()));
        // The apply reloaded the items, so the new id can be given without a restart.
        assertPrinted(run("ei give Steve ruby", "inv Steve"), "slot 0: EMERALD x1 \"Ruby\"");
        // Undone, the created item is unloaded and its file removed.
        out = run("as Steve score hub ai undo", "ei give Steve ruby");
        assertPrinted(out, "[Steve] Undone: ExecutableItems \u203a items \u203a ruby");
        assertPrinted(out, "No item has the id ruby");
        assertFalse(file.exists());
    }

    @Test
    void twoChangesOneAcceptedOneRefusedWithACommentThenTheEditUndoneFromTheTab() throws Exception {
        item("sword", "name: Fire Sword\nmaterial: DIAMOND_SWORD\n");
        item("apple", "material: APPLE\n");
        startLinked();
        // One proposal holds two changes, numbered in the dialog; +1 -1 is the count of lines
        // added and removed in sword's diff, only the name line differing.
        List<String> out = ask(10, "write_objects plugin=ExecutableItems summary=Rename id=sword ```\\nname: Ice Sword\\nmaterial: DIAMOND_SWORD\\n``` "
                + "id=apple ```\\nname: Pear\\nmaterial: APPLE\\n```");
        assertPrinted(out, "[Steve] dialog body: #1 Edit: ExecutableItems \u203a items \u203a sword +1 -1");
        assertPrinted(out, "[Steve] dialog body: - name: Fire Sword");
        // a1=false with comment c1 refuses one change; the checks below show the apple change
        // refused and the sword change applied.
        run("dialog Steve 1 a1=false c1=\"keep it\"");
        out = await("dialog button exit");
        assertPrinted(out, "\"reason\":\"the admin refused this change: nothing was changed. Follow their comment.\",\"applied\":false,\"admin_comment\":\"keep it\"");
        assertEquals("material: APPLE\n", Files.readString(new File(dir, "plugins/ExecutableItems/items/apple.yml").toPath()));
        assertPrinted(run("ei give Steve sword", "inv Steve"), "slot 0: DIAMOND_SWORD x1 \"Ice Sword\"");
        // The tab's Undo row, clicked twice to confirm, restores the edited file and reloads it.
        out = run("as Steve score hub", "click Steve 14", "click Steve 14", "ei give Steve sword", "inv Steve");
        assertPrinted(out, "[Steve] Undone: ExecutableItems \u203a items \u203a sword");
        assertPrinted(out, "slot 1: DIAMOND_SWORD x1 \"Fire Sword\"");
    }
}

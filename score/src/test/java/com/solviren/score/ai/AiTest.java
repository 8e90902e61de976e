/*
 * Drives SCore's assistant through the hub screens against an assistant backend that is started
 * once for the whole class. Each test's server is set to reach that backend for both the assistant
 * and the hub catalog, is forced into chest screens, and gets a messages.yml that fails to load,
 * so the tools that report load errors have one to show. Most tests first link the server through
 * link(), then ask questions by dialog or by chat and check the printed dialog lines, inventory
 * rows and files in the server folder.
 */
package com.solviren.score.ai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.solviren.score.ServerTest;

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

/**
 * The hub's AI assistant, linked to the assistant backend stand-in. Each server starts with one
 * load error, whose text carries a link: its messages.yml is broken.
 */
class AiTest extends ServerTest {

    /**
     * Static, created in startBackend before any server starts and stopped after the last test, so
     * state kept by the backend outlives single tests.
     */
    private static AssistantBackend backend;

    @BeforeAll
    static void startBackend() throws Exception {
        // Port 0 lets the backend take any free port, read later through port(); its data goes in
        // a fresh temporary folder.
        backend = AssistantBackend.start(0, Files.createTempDirectory("backend").toFile());
    }

    @AfterAll
    static void stopBackend() {
        backend.stop();
    }

    @Override
    protected void beforeStart() throws Exception {
        String url = "http://127.0.0.1:" + backend.port();
        // The assistant and the catalog point at the same backend, and CHEST keeps the hub as
        // inventories that the click and inv console lines can drive.
        write("plugins/SCore/config.yml", "ai:\n  backend: " + url + "\nhub:\n  catalog: " + url + "/catalog\nscreens:\n  prefer-mode: CHEST\n");
        // The unclosed bracket makes this file fail to load, which gives each server its one load
        // error; the address inside it is what the answers' link button is checked against.
        write("plugins/SCore/messages.yml", "AI_ASK: [see https://docs.example/messages");
    }

    /** Starts the server again as one without Paper dialogs. */
    private void restartWithoutDialogs() {
        // Set only for this restart and cleared in finally, so a failing restart doesn't leave the
        // next tests' servers without dialogs.
        System.setProperty("standin.dialogs", "false");
        try {
            restart();
        } finally {
            System.clearProperty("standin.dialogs");
        }
    }

    /** Waits for a printed line with the part, then returns what was printed since the last look. */
    private List<String> await(String part) throws InterruptedException {
        // Fails after 10 seconds without the line; output() then returns everything printed since
        // the last read, the awaited line included.
        assertNotNull(server.server().getOutput().await(part, 10_000), "no line with \"" + part + "\"");
        return server.output();
    }

    /** Links from the hub's Assistant tab: the code shown is claimed on the link page. */
    private void link() throws Exception {
        // Clicking slots 1 and 10 of the hub makes it print an open_url line whose address carries
        // the link code.
        run("join Steve op", "as Steve score hub", "click Steve 1", "click Steve 10");
        // The awaited lines are joined so that the pattern finds the address whichever line it was
        // printed on.
        Matcher m = Pattern.compile("open_url (http://\\S+/link\\?code=\\w+)").matcher(String.join("\n", await("?code=")));
        m.find();
        // A plain GET of that address claims the code on the backend, the same request a player's
        // browser would send.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(m.group(1))).build(), HttpResponse.BodyHandlers.ofString());
        // Waiting for this confirmation keeps later steps from running before the link is saved in
        // ai-link.yml.
        await("[Steve] This server is linked to the account local.");
    }

    /** Asks by the hub's Ask row (the slot given) and the question dialog; returns the answer dialog. */
    private List<String> ask(int slot, String question) throws InterruptedException {
        // Opens the hub, clicks the given Ask row, then presses the question dialog's button 1
        // with q set; a question holding a double quote would end the quoted value early.
        run("as Steve score hub", "click Steve " + slot, "dialog Steve 1 q=\"" + question + "\"");
        // The exit button line of the answer dialog is awaited as the sign that the answer has
        // been printed.
        return await("dialog button exit");
    }

    @Test
    void linksFromTheAssistantTabAndStaysLinkedAfterARestart() throws Exception {
        link();
        // Slot 9 of the Assistant tab shows the linked account.
        assertPrinted(run("as Steve score hub", "inv Steve"), "top 9: PLAYER_HEAD x1 \"Linked to the account local\"");
        // The restart reuses the test folder, so the saved link is read back and the same row
        // appears without linking again.
        restart();
        // After a restart the player has to join again and reopen the Assistant tab with slot 1.
        assertPrinted(run("join Steve op", "as Steve score hub", "click Steve 1", "inv Steve"), "top 9: PLAYER_HEAD x1 \"Linked to the account local\"");
    }

    @Test
    void unlinksOnBothSides() throws Exception {
        link();
        // The link lives in ai-link.yml; its text is kept so that it can be written back later.
        File file = new File(dir, "plugins/SCore/ai-link.yml");
        String saved = Files.readString(file.toPath());
        // Two clicks on slot 12 unlink; slot 10 then offers to link again and the file is gone.
        assertPrinted(run("as Steve score hub", "click Steve 12", "click Steve 12", "inv Steve"), "top 10: NAME_TAG x1 \"Link this server");
        assertFalse(file.exists());
        // Ticks pass before the old file is written back, so the unlink has finished first.
        server.ticks(5);
        // The backend forgot the token too: the server that still holds it is told, and forgets it.
        write("plugins/SCore/ai-link.yml", saved);
        restart();
        // Asking with the restored token reaches the backend, which no longer knows it; the server
        // reports that and deletes the file again.
        run("join Steve op", "as Steve score hub", "click Steve 1", "click Steve 10", "dialog Steve 1 q=list_plugins");
        await("[Steve] Assistant: this server is not linked (unknown token)");
        assertFalse(file.exists());
    }

    @Test
    void asksByTheDialogAndShowsTheAnswerWithItsCopyAndLinkButtons() throws Exception {
        link();
        // The question names server_diagnostic, so that tool runs on the server and its report
        // comes back as the answer.
        List<String> out = ask(10, "what does server_diagnostic say?");
        assertPrinted(out, "[Steve] dialog body: The tool server_diagnostic returned:");
        // Code blocks in the answer become copy buttons and links become open_url buttons,
        // numbered in order: button 1 copies the report and button 2 opens the address from the
        // messages.yml load error.
        assertPrinted(out, "[Steve] dialog button 1: Copy code 1 <copy_to_clipboard SPlugins diagnostic report");
        // The one loading error is the broken messages.yml written in beforeStart.
        assertPrinted(out, "[Steve] - SCore 3.9.8, 1 loading error(s)");
        assertPrinted(out, "[Steve] dialog button 2: \u279c docs.example/messages <open_url https://docs.example/messages>");
        // The hub keeps the last answer.
        assertPrinted(run("as Steve score hub", "inv Steve"), "top 10: KNOWLEDGE_BOOK x1 \"Last answer\" (glow) | what does server_diagnostic say?");
        // Clicking the Last answer row reopens that answer, its body starting with the question
        // after a » mark.
        assertPrinted(run("click Steve 10"), "[Steve] dialog body: \u00bb what does server_diagnostic say?");
    }

    @Test
    void asksByChatWhereTheServerShowsNoDialog() throws Exception {
        // Without dialogs the Ask row falls back to asking in chat.
        restartWithoutDialogs();
        link();
        // Cancel is sent as the chat reply, then the Ask row is opened again so that the next chat
        // line is the question.
        List<String> out = run("as Steve score hub", "click Steve 10", "chat Steve cancel", "as Steve score hub", "click Steve 10");
        assertPrinted(out, "[Steve] Type your question in the chat, or cancel.");
        // Cancel must be taken as a reply and not as a question: no line but the prompt may
        // mention cancel, and none may say thinking.
        assertFalse(out.stream().anyMatch(l -> l.contains("cancel") && !l.contains("Type your") || l.contains("thinking")), out.toString());
        out = run("chat Steve what does server_diagnostic say?");
        // run returns only the lines printed while sending; the awaited rest is added so the
        // assertions see the whole answer.
        out.addAll(await("<open_url https://docs.example/messages>"));
        assertPrinted(out, "[Steve] The tool server_diagnostic returned:");
        assertPrinted(out, "[Steve] Copy code 1 <copy_to_clipboard SPlugins diagnostic report");
        assertPrinted(out, "[Steve] \u279c docs.example/messages <open_url https://docs.example/messages>");
    }

    @Test
    void readToolsAnswerFromTheLiveServer() throws Exception {
        link();
        // A question that is a tool name alone runs that tool with no arguments; list_plugins
        // returns SCore's live state as JSON, with its one load error.
        assertPrinted(ask(10, "list_plugins"), "[{\"loadErrors\":1,\"plugin\":\"SCore\",\"objects\":-1,\"version\":\"3.9.8\",\"enabled\":true}]");
        // load_errors takes plugin=SCore; its JSON lines begin with the path of the file that
        // failed, which lies under the test folder dir.
        List<String> out = ask(11, "load_errors plugin=SCore");
        assertPrinted(out, "[Steve] dialog button 1: Copy code 1 <copy_to_clipboard {\"count\":1,\"lines\":[\"Cannot load " + dir);
        assertPrinted(out, "[Steve] dialog button 2: \u279c docs.example/messages <open_url https://docs.example/messages>");
        // Without the plugin argument the tool fails, and the JSON library's error text is shown
        // in the body.
        assertPrinted(ask(11, "load_errors"), "[Steve] dialog body: The tool load_errors failed: JSONObject[\"plugin\"] not found.");
    }

    @Test
    void asksAboutTheLoadErrorsFromManage() throws Exception {
        link();
        // From the hub, slot 9 opens SCore's Manage page, whose slot 13 opens the ask dialog with
        // a question already filled in.
        List<String> out = run("as Steve score hub", "click Steve 0", "click Steve 9", "click Steve 13");
        assertPrinted(out, "[Steve] dialog input q (Ask a question): Why does SCore show load errors, and how do I fix them?");
        run("dialog Steve 1");
        // The prefilled question names no tool, and that is the answer the backend gives instead
        // of running one.
        assertPrinted(await("dialog button exit"), "[Steve] dialog body: The question names none of the declared tools.");
    }

    @Test
    void refusesASecondQuestionWhileOneIsInFlight() throws Exception {
        link();
        // A ticket waits for the admin's answer, so the question stays in flight.
        assertPrinted(ask(10, "open_ticket type=bug plugin=SCore title=Broken description=Fails"), "[Steve] dialog button exit: Refuse");
        List<String> out = run("as Steve score hub", "inv Steve", "click Steve 10");
        // Slot 10 now shows the thinking book, and clicking it opens no dialog.
        assertPrinted(out, "top 10: WRITABLE_BOOK x1 \"The assistant is thinking...\"");
        assertFalse(out.stream().anyMatch(l -> l.contains("dialog")), out.toString());
        // Pressing exit (Refuse) settles the ticket, and the question's final answer is printed.
        run("dialog Steve exit");
        assertPrinted(await("dialog button exit"), "[Steve] dialog body: The tool open_ticket returned:");
    }

    @Test
    void showsTheErrorWhenTheBackendIsDownAndHangsNot() throws Exception {
        // Nothing listens on port 1 of the loopback address, so every backend call fails with a
        // ConnectException.
        write("plugins/SCore/config.yml", "ai:\n  backend: http://127.0.0.1:1\nhub:\n  catalog: http://127.0.0.1:1/catalog\nscreens:\n  prefer-mode: CHEST\n");
        // A written link file makes the Ask rows available without linking first.
        write("plugins/SCore/ai-link.yml", "token: t\naccount: local\n");
        restart();
        run("join Steve op", "as Steve score hub", "click Steve 1");
        String down = "[Steve] Assistant: can't reach the assistant backend 127.0.0.1:1 (java.net.ConnectException";
        // Asked twice: the error has to come back each time, so a failed call must not leave a
        // question stuck in flight.
        for (int i = 0; i < 2; i++) {
            run("as Steve score hub", "click Steve 10", "dialog Steve 1 q=list_plugins");
            await(down);
        }
        // Unlinked locally; linking again fails the same way.
        run("as Steve score hub", "click Steve 12", "click Steve 12", "click Steve 10");
        await(down);
        // The assistant's chat buttons reach it through /score hub ai.
        assertPrinted(run("as Steve score hub ai undo"), "[Steve] Nothing to undo.");
    }

    @Test
    void keepsTwoConversationsToSwitchBetweenAcrossARestart() throws Exception {
        link();
        ask(10, "list_plugins");
        // A single click on slot 12 here starts a new conversation, so the second question goes
        // into its own.
        run("as Steve score hub", "click Steve 12");
        ask(10, "server_diagnostic");
        // History lists both, the current first; opening the other one resumes it.
        List<String> out = run("as Steve score hub", "click Steve 13", "inv Steve", "click Steve 10");
        assertPrinted(out, "top 9: KNOWLEDGE_BOOK x1 \"server_diagnostic (current)\"");
        assertPrinted(out, "[Steve] dialog body: \u00bb list_plugins");
        // Conversations survive the restart, with the resumed one now current.
        restart();
        // After the restart list_plugins stays current, now in slot 10, and slot 9 reopens
        // server_diagnostic.
        out = run("join Steve op", "as Steve score hub", "click Steve 1", "click Steve 13", "inv Steve", "click Steve 9");
        assertPrinted(out, "top 10: KNOWLEDGE_BOOK x1 \"list_plugins (current)\"");
        assertPrinted(out, "[Steve] dialog body: \u00bb server_diagnostic");
    }

    @Test
    void anAdminWithoutWriteIsRefusedTheWriteToolsButOpensATicketByChat() throws Exception {
        // Dialogs are off, so both the questions and the ticket are typed in chat.
        restartWithoutDialogs();
        link();
        // A score.hub admin is offered no write tool and can't undo, but opens a ticket.
        run("join Alex", "perm Alex score.hub true", "as Alex score hub", "click Alex 1", "click Alex 10",
                "chat Alex write_object plugin=SCore id=a yaml=b summary=c");
        List<String> out = await("names none of the declared tools");
        assertFalse(out.stream().anyMatch(l -> l.contains("write_object")), out.toString());
        // Undo needs score.ai.write, which Alex lacks.
        assertPrinted(run("as Alex score hub ai undo"), "[Alex] You don't have the permission score.ai.write.");
        run("as Alex score hub", "click Alex 11", "chat Alex open_ticket type=bug plugin=SCore title=Broken description=Fails");
        // The ticket answer prints an ai apply command with a token and index 0; running it as
        // Alex approves the ticket.
        Matcher m = Pattern.compile("ai apply (\\w+) 0").matcher(String.join("\n", await("ai apply")));
        m.find();
        run("as Alex score hub ai apply " + m.group(1) + " 0");
        // Approval prints the ticket's address on the backend, under /tickets/.
        out = await("/tickets/");
        assertPrinted(out, "[Alex] Ticket opened: Discord");
        assertPrinted(out, "[Alex] \u279c http://127.0.0.1:" + backend.port() + "/tickets/");
    }
}

/*
 * Checks that the help button passes the help address to the configured browser command. Setup
 * writes a shell script that records its first argument in a file. It sets csm.browser to that
 * script and csm.help to a base address, then starts the app. The test clicks the button found by
 * its tooltip, waits for the record to appear, and expects the base address joined to the help
 * page name.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 12: Help opens the help page in the desktop's browser.
 */
class HelpTest
{
    private static File opened;

    @BeforeAll
    static void start() throws Exception
    {
        // The browser command only records the address it is given.
        File folder = Files.createTempDirectory("browser").toFile();
        opened = new File(folder, "opened.txt");
        File browser = TestApp.write(new File(folder, "browser.sh"),
            "#!/bin/sh\necho \"$1\" > " + opened + ".part && mv " + opened + ".part " + opened + "\n");
        browser.setExecutable(true);
        // Both properties are set before TestApp.start so the app can read them when it starts.
        System.setProperty("csm.browser", browser.getPath());
        System.setProperty("csm.help", "https://help.example.com/rsm");
        TestApp.start(userData -> {
        });
    }

    @Test
    void helpOpensTheHelpPageInTheBrowser() throws Exception
    {
        TestApp.runOnEdt(() -> TestApp.findAll(CSMPerspective.getInstance().getPanel(), JButton.class).stream()
            .filter(button -> "Open the Ruleset Manager help".equals(button.getToolTipText())).findFirst()
            .orElseThrow().doClick());
        TestApp.waitFor(opened::isFile);
        // The trailing newline comes from echo in the script.
        assertEquals("https://help.example.com/rsm/html_about_ruleset_manager.htm\n",
            Files.readString(opened.toPath()));
    }
}

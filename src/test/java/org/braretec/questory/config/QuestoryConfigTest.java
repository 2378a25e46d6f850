/*
 * Checks loading and saving of questory-common.json in a temporary directory: a missing file
 * yields defaults and is written out, saved values survive a reload, and malformed JSON falls back
 * to defaults. Each assertion reads QuestoryConfig.getInstance() again after the latest load.
 */
package org.braretec.questory.config;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class QuestoryConfigTest {
    @TempDir
    Path configDir;

    @BeforeEach
    void reset() {
        QuestoryConfig.load(configDir); // no file yet: defaults, and the file is written
    }

    @Test
    void missingFileGivesDefaultsAndWritesThem() {
        assertTrue(Files.exists(configDir.resolve("questory-common.json")));
        assertFalse(QuestoryConfig.getInstance().scriptIntegrationEnabled);
        assertTrue(QuestoryConfig.getInstance().enableQuestNotifications);
    }

    @Test
    void saveAndLoadKeepChangedValue() throws Exception {
        // The webhook URL only has to survive the save and load as text; nothing connects to it.
        QuestoryConfig.getInstance().scriptWebhookUrl = "http://127.0.0.1:1/hook";
        QuestoryConfig.getInstance().maxTeamSize = 7;
        QuestoryConfig.save(configDir);
        QuestoryConfig.load(configDir);
        assertEquals("http://127.0.0.1:1/hook", QuestoryConfig.getInstance().scriptWebhookUrl);
        assertEquals(7, QuestoryConfig.getInstance().maxTeamSize);
    }

    @Test
    void malformedFileGivesDefaults() throws Exception {
        Files.writeString(configDir.resolve("questory-common.json"), "{ \"maxTeamSize\": 9, oops");
        QuestoryConfig.load(configDir);
        // The 9 in the broken file is not kept: the whole file falls back to defaults, where
        // maxTeamSize is 4.
        assertEquals(4, QuestoryConfig.getInstance().maxTeamSize);
    }
}

/*
 * Builds quests into one shared map that QuestValidator treats as the set of known quests, then
 * checks that each broken rule gives exactly one error with the expected text. JUnit makes a new
 * test instance per test, so the map starts empty each time.
 */
package org.braretec.questory.validation;

import org.braretec.questory.quest.Quest;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class QuestValidatorTest {
    private final Map<String, Quest> all = new HashMap<>();

    private Quest quest(String id, String... deps) {
        Quest q = new Quest(id, "Title", "");
        for (String d : deps) q.getDependencies().add(d);
        all.put(id, q);
        return q;
    }

    /**
     * Fails unless there is exactly one error, printing the whole list when the count is wrong.
     */
    private String singleError(Quest q) {
        QuestValidator.ValidationResult r = QuestValidator.validate(q, all);
        assertFalse(r.isValid());
        assertEquals(1, r.getErrors().size(), r.getErrors().toString());
        return r.getErrors().get(0);
    }

    @Test
    void validQuestPasses() {
        quest("a");
        // Digits and underscores are allowed in an ID, and a dependency passes once its quest is
        // in the map.
        assertTrue(QuestValidator.validate(quest("b_2", "a"), all).isValid());
    }

    @Test
    void idMustBeLowercaseDigitsUnderscore() {
        // Both the uppercase letters and the hyphen break the ID rule, yet only one error is
        // reported.
        assertTrue(singleError(quest("Bad-Id")).startsWith("ID"));
    }

    @Test
    void titleMustNotBeBlank() {
        Quest q = quest("a");
        q.setTitle(" ");
        assertTrue(singleError(q).startsWith("Title"));
    }

    @Test
    void dependencyMustExist() {
        assertEquals("Unknown dependency: missing", singleError(quest("a", "missing")));
    }

    @Test
    void questCannotDependOnItself() {
        assertEquals("Quest cannot depend on itself", singleError(quest("a", "a")));
    }

    @Test
    void dependencyCycleIsRejected() {
        // A may name c before c exists, since the map is only read when validate runs.
        quest("a", "c");
        quest("b", "a");
        // Here a depends on c, b on a and c on b, so validating c walks back round to c.
        assertEquals("Dependency cycle through c", singleError(quest("c", "b")));
    }
}

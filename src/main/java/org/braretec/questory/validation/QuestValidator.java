/*
 * Collects every problem with a quest instead of stopping at the first one: the id format, a blank
 * title, self and unknown dependencies, and cycles. The quest's own dependency list is used first,
 * and further links are looked up in allQuests. The result is valid only when the error list is
 * empty.
 */
package org.braretec.questory.validation;

import org.braretec.questory.quest.Quest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Checks a quest before the editor sends it: id form, title, dependencies and dependency cycles. */
public final class QuestValidator {
    private QuestValidator() {}

    public static ValidationResult validate(Quest quest, Map<String, Quest> allQuests) {
        List<String> errors = new ArrayList<>();
        String id = quest.getId();
        // The regex needs at least one character, so an empty id fails too. A null id is checked
        // first.
        if (id == null || !id.matches("[a-z0-9_]+")) {
            errors.add("ID must be lowercase letters, digits and _");
        }
        if (quest.getTitle() == null || quest.getTitle().isBlank()) errors.add("Title must not be empty");
        for (String dep : quest.getDependencies()) {
            // A self-dependency is reported here, and reaches skips that link, so it is not
            // reported again as a cycle.
            if (dep.equals(id)) errors.add("Quest cannot depend on itself");
            else if (!allQuests.containsKey(dep)) errors.add("Unknown dependency: " + dep);
        }
        // Example: a depends on b and b depends on a. reaches(a, "a") adds b to seen, then
        // reaches(b, "a") finds dep a equal to the target and returns true. The seen set explores
        // each quest once, so the recursion ends even on cycles that do not pass through the
        // target.
        if (id != null && reaches(quest, id, allQuests, new HashSet<>())) errors.add("Dependency cycle through " + id);
        return new ValidationResult(errors);
    }

    /** Whether a chain of dependencies from quest leads to target (the quest itself excluded). */
    private static boolean reaches(Quest quest, String target, Map<String, Quest> all, Set<String> seen) {
        for (String dep : quest.getDependencies()) {
            if (dep.equals(quest.getId()) || !seen.add(dep)) continue;
            Quest next = all.get(dep);
            if (dep.equals(target) || next != null && reaches(next, target, all, seen)) return true;
        }
        return false;
    }

    public static class ValidationResult {
        private final List<String> errors;

        public ValidationResult(List<String> errors) {
            this.errors = errors;
        }

        public boolean isValid() { return errors.isEmpty(); }
        public List<String> getErrors() { return errors; }
    }
}

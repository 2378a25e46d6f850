/*
 * Holds a quest's editable data and evaluates it against a player's QuestProgress. The checks
 * build on each other: isReady needs isUnlocked, which in the "all_started" mode asks each
 * dependency's isStarted, while isVisible decides separately whether the quest is shown. toJson
 * writes every field. fromJson needs only "id", fills every other field from its key or keeps the
 * default, and hands each list entry to Requirement.fromJson or Reward.fromJson. Equality and
 * hashing use only the id, so two quests with the same id count as one in sets and maps whatever
 * their content.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/** A quest: display data, dependencies, requirements, rewards and the editor's layout and visibility options. */
public class Quest {
    private final String id;
    private String title;
    private String description;
    /**
     * The default icon, kept by fromJson when a saved quest has no "icon".
     */
    private String icon = "minecraft:writable_book";
    private boolean hidden;
    private String group = "default";
    private String chapterId = "";
    private int x, y;
    private boolean hideDependencyLines, hideDependentLines;
    private double iconScale = 1.0;
    private String lineStyle = "solid";
    /**
     * Entries are quest ids. They are tested against QuestProgress and resolved through the lookup
     * function passed to isUnlocked.
     */
    private final List<String> dependencies = new ArrayList<>();
    private final List<Requirement> requirements = new ArrayList<>();
    private final List<Reward> rewards = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private String shape = "";
    private double size = 1.0;
    private boolean optional;
    private int minWidth;
    private String canRepeat = "default";
    /**
     * Only "one_completed" and "all_started" change how isUnlocked behaves. This default, and any
     * unknown value, require every dependency to be completed.
     */
    private String dependencyRequirement = "all_completed";
    /**
     * In isUnlocked, a minRequiredDependencies above 0 takes precedence over
     * dependencyRequirement.
     */
    private int minRequiredDependencies, maxCompletableDeps;
    private String progressionMode = "default";
    private String requireSequentialTasks = "default";
    private boolean invisibleUntilCompleted;
    private int invisibleUntilTasks;
    private String hideTextUntilComplete = "default";
    private String hideDetailsUntilStartable = "default";
    /**
     * isVisible reacts only when one of these two equals exactly "true". The default "default",
     * and any other text, leave the quest shown.
     */
    private String hideUntilDepsVisible = "default";
    private String hideUntilDepsComplete = "default";
    private String disableJEI = "default";
    private boolean hideLockIcon;
    private String guidePage = "";
    private boolean ignoreRewardBlocking;

    public Quest(String id, String title, String description) {
        this.id = id;
        // A null title or description becomes an empty string, so the getters return non-null
        // values unless a setter later stores null.
        this.title = title == null ? "" : title;
        this.description = description == null ? "" : description;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public boolean isHideDependencyLines() { return hideDependencyLines; }
    public void setHideDependencyLines(boolean v) { hideDependencyLines = v; }
    public boolean isHideDependentLines() { return hideDependentLines; }
    public void setHideDependentLines(boolean v) { hideDependentLines = v; }
    public double getIconScale() { return iconScale; }
    public void setIconScale(double iconScale) { this.iconScale = iconScale; }
    public String getLineStyle() { return lineStyle; }
    public void setLineStyle(String lineStyle) { this.lineStyle = lineStyle; }
    /**
     * The lists are returned live. Callers add and remove entries directly, and fromJson fills
     * them the same way.
     */
    public List<String> getDependencies() { return dependencies; }
    public List<Requirement> getRequirements() { return requirements; }
    public List<Reward> getRewards() { return rewards; }
    public List<String> getTags() { return tags; }
    public void addTag(String tag) { tags.add(tag); }
    public String getShape() { return shape; }
    public void setShape(String shape) { this.shape = shape; }
    public double getSize() { return size; }
    public void setSize(double size) { this.size = size; }
    public boolean isOptional() { return optional; }
    public void setOptional(boolean optional) { this.optional = optional; }
    public int getMinWidth() { return minWidth; }
    public void setMinWidth(int minWidth) { this.minWidth = minWidth; }
    public String getCanRepeat() { return canRepeat; }
    public void setCanRepeat(String canRepeat) { this.canRepeat = canRepeat; }
    public String getDependencyRequirement() { return dependencyRequirement; }
    public void setDependencyRequirement(String v) { dependencyRequirement = v; }
    public int getMinRequiredDependencies() { return minRequiredDependencies; }
    public void setMinRequiredDependencies(int v) { minRequiredDependencies = v; }
    public int getMaxCompletableDeps() { return maxCompletableDeps; }
    public void setMaxCompletableDeps(int v) { maxCompletableDeps = v; }
    public String getProgressionMode() { return progressionMode; }
    public void setProgressionMode(String progressionMode) { this.progressionMode = progressionMode; }
    public String getRequireSequentialTasks() { return requireSequentialTasks; }
    public void setRequireSequentialTasks(String v) { requireSequentialTasks = v; }
    public boolean isInvisibleUntilCompleted() { return invisibleUntilCompleted; }
    public void setInvisibleUntilCompleted(boolean v) { invisibleUntilCompleted = v; }
    public int getInvisibleUntilTasks() { return invisibleUntilTasks; }
    public void setInvisibleUntilTasks(int v) { invisibleUntilTasks = v; }
    public String getHideTextUntilComplete() { return hideTextUntilComplete; }
    public void setHideTextUntilComplete(String v) { hideTextUntilComplete = v; }
    public String getHideDetailsUntilStartable() { return hideDetailsUntilStartable; }
    public void setHideDetailsUntilStartable(String v) { hideDetailsUntilStartable = v; }
    public String getHideUntilDepsVisible() { return hideUntilDepsVisible; }
    public void setHideUntilDepsVisible(String v) { hideUntilDepsVisible = v; }
    public String getHideUntilDepsComplete() { return hideUntilDepsComplete; }
    public void setHideUntilDepsComplete(String v) { hideUntilDepsComplete = v; }
    public String getDisableJEI() { return disableJEI; }
    public void setDisableJEI(String disableJEI) { this.disableJEI = disableJEI; }
    public boolean isHideLockIcon() { return hideLockIcon; }
    public void setHideLockIcon(boolean hideLockIcon) { this.hideLockIcon = hideLockIcon; }
    public String getGuidePage() { return guidePage; }
    public void setGuidePage(String guidePage) { this.guidePage = guidePage; }
    public boolean isIgnoreRewardBlocking() { return ignoreRewardBlocking; }
    public void setIgnoreRewardBlocking(boolean v) { ignoreRewardBlocking = v; }

    /**
     * Whether the player sees the quest. A completed quest is visible unless hidden. Otherwise
     * invisibleUntilCompleted hides it; hideUntilDepsComplete "true" hides it until every dependency is completed;
     * hideUntilDepsVisible "true" until every dependency is unlocked (announced) or completed.
     */
    public boolean isVisible(QuestProgress p) {
        // hidden overrides every other check, even for a completed quest.
        if (hidden) return false;
        // Completion is checked before the invisibility options, so a completed quest shows even
        // when invisibleUntilCompleted is set.
        if (p.isCompleted(id)) return true;
        if (invisibleUntilCompleted) return false;
        // With no dependencies allMatch is true, so this option then hides nothing. For example,
        // dependencies A and B with only A completed and hideUntilDepsComplete "true" return
        // false.
        if ("true".equals(hideUntilDepsComplete) && !dependencies.stream().allMatch(p::isCompleted)) return false;
        // A dependency counts here if it is completed or its unlock was announced, so A completed
        // and B announced keep the quest visible.
        return !"true".equals(hideUntilDepsVisible)
            || dependencies.stream().allMatch(d -> p.isCompleted(d) || p.isUnlockAnnounced(d));
    }

    /** Whether any requirement has progress. */
    public boolean isStarted(QuestProgress p) {
        // Progress is looked up by this quest's id and each requirement's key, and one value above
        // 0 is enough. A quest with no requirements is never started.
        return requirements.stream().anyMatch(r -> p.getProgress(id, r.getKey()) > 0);
    }

    /**
     * Whether the dependencies are met: minRequiredDependencies > 0 wants that many completed, otherwise
     * dependencyRequirement (all_completed, one_completed, all_started); quests looks a dependency up by id.
     */
    public boolean isUnlocked(QuestProgress p, Function<String, Quest> quests) {
        // With no dependencies the quest is always unlocked; minRequiredDependencies is not
        // consulted in that case.
        if (dependencies.isEmpty()) return true;
        // This completed count is shared by the numeric check and the named modes below.
        long completed = dependencies.stream().filter(p::isCompleted).count();
        // With 3 dependencies and 2 completed, a minimum of 2 gives true and a minimum of 3 gives
        // false. A minimum above the number of dependencies can never be met.
        if (minRequiredDependencies > 0) return completed >= minRequiredDependencies;
        if ("one_completed".equals(dependencyRequirement)) return completed > 0;
        // In this mode each dependency must be completed or have progress. A dependency id the
        // lookup cannot resolve counts only if it is completed.
        if ("all_started".equals(dependencyRequirement)) return dependencies.stream().allMatch(d -> {
            Quest dep = quests.apply(d);
            return p.isCompleted(d) || dep != null && dep.isStarted(p);
        });
        // This covers the default "all_completed" and any unrecognised mode. A duplicated id
        // counts twice on both sides of the comparison, so duplicates do not change the result.
        return completed == dependencies.size();
    }

    /** Unlocked, not claimed and every requirement complete. */
    public boolean isReady(QuestProgress p, Function<String, Quest> quests) {
        // Claimed is tested first, so a claimed quest is never ready; then the unlock check, then
        // each requirement's isComplete for this quest's id. A quest with no requirements is ready
        // as soon as it is unlocked and unclaimed.
        return !p.isClaimed(id) && isUnlocked(p, quests) && requirements.stream().allMatch(r -> r.isComplete(p, id));
    }

    /**
     * Writes every field, including defaults, so the output always has all keys. Requirements and
     * rewards are nested through their own toJson, in list order.
     */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("description", description);
        o.addProperty("icon", icon);
        o.addProperty("hidden", hidden);
        o.addProperty("group", group);
        o.addProperty("chapterId", chapterId);
        o.addProperty("x", x);
        o.addProperty("y", y);
        o.addProperty("hideDependencyLines", hideDependencyLines);
        o.addProperty("hideDependentLines", hideDependentLines);
        o.addProperty("iconScale", iconScale);
        o.addProperty("lineStyle", lineStyle);
        o.add("dependencies", Json.array(dependencies));
        JsonArray reqs = new JsonArray();
        requirements.forEach(r -> reqs.add(r.toJson()));
        o.add("requirements", reqs);
        JsonArray rews = new JsonArray();
        rewards.forEach(r -> rews.add(r.toJson()));
        o.add("rewards", rews);
        o.add("tags", Json.array(tags));
        o.addProperty("shape", shape);
        o.addProperty("size", size);
        o.addProperty("optional", optional);
        o.addProperty("minWidth", minWidth);
        o.addProperty("canRepeat", canRepeat);
        o.addProperty("dependencyRequirement", dependencyRequirement);
        o.addProperty("minRequiredDependencies", minRequiredDependencies);
        o.addProperty("maxCompletableDeps", maxCompletableDeps);
        o.addProperty("progressionMode", progressionMode);
        o.addProperty("requireSequentialTasks", requireSequentialTasks);
        o.addProperty("invisibleUntilCompleted", invisibleUntilCompleted);
        o.addProperty("invisibleUntilTasks", invisibleUntilTasks);
        o.addProperty("hideTextUntilComplete", hideTextUntilComplete);
        o.addProperty("hideDetailsUntilStartable", hideDetailsUntilStartable);
        o.addProperty("hideUntilDepsVisible", hideUntilDepsVisible);
        o.addProperty("hideUntilDepsComplete", hideUntilDepsComplete);
        o.addProperty("disableJEI", disableJEI);
        o.addProperty("hideLockIcon", hideLockIcon);
        o.addProperty("guidePage", guidePage);
        o.addProperty("ignoreRewardBlocking", ignoreRewardBlocking);
        return o;
    }

    /** Reads a quest; missing properties keep their defaults, unknown requirement/reward types are skipped. */
    public static Quest fromJson(JsonObject o) {
        // Only the id is required, and a missing id makes o.get return null and the call throw.
        // The title and description default to empty strings.
        Quest q = new Quest(o.get("id").getAsString(), Json.str(o, "title", ""), Json.str(o, "description", ""));
        // Each read passes the field's current value as the default, so missing keys keep the
        // initial values; for example, group stays "default" and iconScale stays 1.0.
        q.icon = Json.str(o, "icon", q.icon);
        q.hidden = Json.bool(o, "hidden", q.hidden);
        q.group = Json.str(o, "group", q.group);
        q.chapterId = Json.str(o, "chapterId", q.chapterId);
        // Json.i narrows the stored positions to int.
        q.x = Json.i(o, "x", q.x);
        q.y = Json.i(o, "y", q.y);
        q.hideDependencyLines = Json.bool(o, "hideDependencyLines", q.hideDependencyLines);
        q.hideDependentLines = Json.bool(o, "hideDependentLines", q.hideDependentLines);
        q.iconScale = Json.dbl(o, "iconScale", q.iconScale);
        q.lineStyle = Json.str(o, "lineStyle", q.lineStyle);
        q.dependencies.addAll(Json.strings(o, "dependencies"));
        // Entries for which fromJson returns null are dropped, and the remaining entries keep
        // their order.
        Json.objects(o, "requirements").stream().map(Requirement::fromJson).filter(Objects::nonNull).forEach(q.requirements::add);
        Json.objects(o, "rewards").stream().map(Reward::fromJson).filter(Objects::nonNull).forEach(q.rewards::add);
        q.tags.addAll(Json.strings(o, "tags"));
        q.shape = Json.str(o, "shape", q.shape);
        q.size = Json.dbl(o, "size", q.size);
        q.optional = Json.bool(o, "optional", q.optional);
        q.minWidth = Json.i(o, "minWidth", q.minWidth);
        q.canRepeat = Json.str(o, "canRepeat", q.canRepeat);
        q.dependencyRequirement = Json.str(o, "dependencyRequirement", q.dependencyRequirement);
        q.minRequiredDependencies = Json.i(o, "minRequiredDependencies", q.minRequiredDependencies);
        q.maxCompletableDeps = Json.i(o, "maxCompletableDeps", q.maxCompletableDeps);
        q.progressionMode = Json.str(o, "progressionMode", q.progressionMode);
        q.requireSequentialTasks = Json.str(o, "requireSequentialTasks", q.requireSequentialTasks);
        q.invisibleUntilCompleted = Json.bool(o, "invisibleUntilCompleted", q.invisibleUntilCompleted);
        q.invisibleUntilTasks = Json.i(o, "invisibleUntilTasks", q.invisibleUntilTasks);
        q.hideTextUntilComplete = Json.str(o, "hideTextUntilComplete", q.hideTextUntilComplete);
        q.hideDetailsUntilStartable = Json.str(o, "hideDetailsUntilStartable", q.hideDetailsUntilStartable);
        q.hideUntilDepsVisible = Json.str(o, "hideUntilDepsVisible", q.hideUntilDepsVisible);
        q.hideUntilDepsComplete = Json.str(o, "hideUntilDepsComplete", q.hideUntilDepsComplete);
        q.disableJEI = Json.str(o, "disableJEI", q.disableJEI);
        q.hideLockIcon = Json.bool(o, "hideLockIcon", q.hideLockIcon);
        q.guidePage = Json.str(o, "guidePage", q.guidePage);
        q.ignoreRewardBlocking = Json.bool(o, "ignoreRewardBlocking", q.ignoreRewardBlocking);
        return q;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, which matches hashCode. An object of any other type is never
        // equal.
        return o instanceof Quest q && id.equals(q.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}

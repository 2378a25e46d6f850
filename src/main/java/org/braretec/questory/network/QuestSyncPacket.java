/*
 * Sends a player all quest definitions, all chapter definitions and that player's progress as JSON
 * strings. of builds the packet on the server from QuestManager's snapshots. encode writes the
 * quest list, then the chapter list, then the progress string, and the decoding constructor reads
 * them back in that same order. On the client, handle parses each string back into Quest,
 * ChapterData and QuestProgress objects and passes them to ClientQuestManager.applySync.
 */
package org.braretec.questory.network;

import com.google.gson.JsonParser;

import dev.architectury.networking.NetworkManager.PacketContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;

/** Server to client: all quests, all chapters and the player's progress, each as a JSON string. */
public class QuestSyncPacket {
    /**
     * 1 << 20 is 1048576. The same bound is passed to every string write and read below, so both
     * sides use one limit.
     */
    private static final int MAX = 1 << 20;
    private final List<String> quests;
    private final List<String> chapters;
    private final String progress;

    private QuestSyncPacket(List<String> quests, List<String> chapters, String progress) {
        this.quests = quests;
        this.chapters = chapters;
        this.progress = progress;
    }

    static QuestSyncPacket of(ServerPlayer player) {
        QuestManager manager = QuestManager.getInstance();
        return new QuestSyncPacket(
            manager.getAllQuests().stream().map(q -> q.toJson().toString()).toList(),
            manager.getAllChapters().stream().map(c -> c.toJson().toString()).toList(),
            manager.getProgress(player).toJson().toString());
    }

    public QuestSyncPacket(FriendlyByteBuf buf) {
        // The argument order must match encode: the quest list first, then the chapter list, then
        // progress.
        this(readList(buf), readList(buf), buf.m_130136_(MAX));
    }

    public void encode(FriendlyByteBuf buf) {
        writeList(buf, quests);
        writeList(buf, chapters);
        buf.m_130072_(progress, MAX);
    }

    public void handle(Supplier<PacketContext> ctx) {
        // Parsing happens inside the queued task, so a malformed string fails there and not while
        // the packet is being decoded.
        ctx.get().queue(() -> ClientQuestManager.getInstance().applySync(
            quests.stream().map(s -> Quest.fromJson(JsonParser.parseString(s).getAsJsonObject())).toList(),
            chapters.stream().map(s -> ChapterData.fromJson(JsonParser.parseString(s).getAsJsonObject())).toList(),
            QuestProgress.fromJson(JsonParser.parseString(progress).getAsJsonObject())));
    }

    private static void writeList(FriendlyByteBuf buf, List<String> list) {
        // Each list is sent as its element count followed by the strings in order, and readList
        // reads it back that way.
        buf.m_130130_(list.size());
        for (String s : list) buf.m_130072_(s, MAX);
    }

    private static List<String> readList(FriendlyByteBuf buf) {
        // The count comes from the buffer and also sets the list's initial capacity.
        int n = buf.m_130242_();
        List<String> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(buf.m_130136_(MAX));
        return list;
    }
}

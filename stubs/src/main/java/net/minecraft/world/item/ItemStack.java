// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.item.ItemStack): an item and a count.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.f_41852_ : item;
        this.count = count;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** shrink */
    public void m_41774_(int amount) {
        count -= amount;
    }

    /** grow */
    public void m_41769_(int amount) {
        count += amount;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == Items.f_41852_ || count <= 0;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** is(TagKey): the item is in the tag (tags bound with BuiltInRegistries.f_257033_.bindTag) */
    public boolean m_204117_(TagKey<Item> tag) {
        return BuiltInRegistries.f_257033_.isInTag(tag.f_203868_(), m_41720_());
    }

    /** getTag (null when none) */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return item.m_41459_();
    }

    @Override
    public String toString() {
        // The game's toString prints getCount() and getItem(), which gives 0 air for an empty
        // stack, and prints no tag. This stub prints the raw count and item, plus any tag.
        return count + " " + item + (tag == null ? "" : " " + tag);
    }
}

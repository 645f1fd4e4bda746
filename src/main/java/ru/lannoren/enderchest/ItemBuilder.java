/*
 * Builds ItemStacks in a fluent style. Each constructor picks a starting stack, each modifier
 * reads the item meta, changes it and writes it back, and build hands back the stack the builder
 * holds. An id of three colon-separated parts starting "397:3" becomes a player head whose game
 * profile carries a texture URL built from the third part. Other ids go to EnumMaterial.getItem.
 */
package ru.lannoren.enderchest;

import com.google.common.collect.Lists;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemBuilder {
    private ItemStack item;
    private ItemStack getSkullWithTexture(String url) {
        ItemStack head = new ItemStack(EnumMaterial.getByName("PLAYER_HEAD").getType(), 1, (short) 3);
        if (url.isEmpty())
            return head;
        SkullMeta headMeta = (SkullMeta) head.getItemMeta();
        if(url.startsWith("http://")){
            byte[] encodedData;
            // Each call makes a new profile with a random UUID and no name.
            GameProfile profile = new GameProfile(UUID.randomUUID(), null);
            if(VersionManager.is1_13OrAbove()) {
                // The JSON holds the URL under textures.SKIN.url and is Base64-encoded from the
                // platform default charset bytes.
                encodedData = Base64.encodeBase64(String.format("{textures:{SKIN:{url:\"%s\"}}}", url)
                        .getBytes());
            } else {
                encodedData = Base64.encodeBase64(String.format("{textures:{SKIN:{url:\"%s\"}}}", url)
                        .getBytes());
            }
            profile.getProperties().put("textures", new Property("textures", new String(encodedData)));
            try {
                // The profile is written into the meta's private "profile" field by reflection.
                // Reflection failures are ignored, which leaves a head without a texture.
                Field profileField = headMeta.getClass().getDeclaredField("profile");
                profileField.setAccessible(true);
                profileField.set(headMeta, profile);
            } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {
            }
        }
        head.setItemMeta(headMeta);
        return head;
    }
    private static ItemStack parseItemType(String type){
        return EnumMaterial.getItem(type);
    }
    public ItemBuilder(String full_id){
        // For "397:3:abc" the split gives three parts, so the URL ends in "abc". "397:3" with only
        // two parts, or any other three-part id, goes to parseItemType instead.
        if(full_id.split(":").length==3) {
            if(full_id.split(":")[0].equals("397") && full_id.split(":")[1].equals("3")) {
                String texture = "http://textures.minecraft.net/texture/" + full_id.split(":")[2];
                this.item = this.getSkullWithTexture(texture);
            } else {
                this.item = parseItemType(full_id);
            }
        }else {
            this.item = parseItemType(full_id);
        }
    }
    public ItemBuilder(ItemStack is) {
        // The stack is cloned, so builder changes never reach the caller's stack.
        this.item = is.clone();
    }
    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
    }
    public ItemBuilder(Material material, ItemMeta im) {
        this.item = new ItemStack(material, 1);
        this.item.setItemMeta(im);
    }
    public ItemBuilder name(String name) {
        ItemMeta itm = this.item.getItemMeta();
        itm.setDisplayName(name);
        this.item.setItemMeta(itm);
        return this;
    }
    public ItemBuilder lore(List<String> ls) {
        ItemMeta itm = this.item.getItemMeta();
        // Any existing lore is replaced by a fresh copy of the given lines, not appended to.
        List<String> lore = Lists.newArrayList();
        for (String g : ls) {
            lore.add(g);
        }
        itm.setLore(lore);
        this.item.setItemMeta(itm);
        return this;
    }
    public ItemBuilder amount(int amount) {
        this.item.setAmount(amount);
        return this;
    }
    /**
     * Adds LUCK level 1, ignoring level limits, and hides the enchantment list, so only the
     * enchantment glint shows.
     */
    public ItemBuilder setGlow(){
        ItemMeta itm = this.item.getItemMeta();
        itm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        itm.addEnchant(Enchantment.LUCK, 1, true);
        this.item.setItemMeta(itm);
        return this;
    }
    public ItemBuilder hideAttributes(){
        ItemMeta itm = this.item.getItemMeta();
        // Adds every ItemFlag constant, which hides enchantments and attributes alike.
        itm.addItemFlags(ItemFlag.values());
        this.item.setItemMeta(itm);
        return this;
    }
    /**
     * Returns unchanged when the item has no lore. Otherwise each line gets a literal replace of
     * every occurrence, and the result is written back through lore.
     */
    public ItemBuilder replaceLore(String in, String out){
        List<String> lore = this.item.getItemMeta().getLore();
        if (lore == null) return this;
        List<String> formated_lore = Lists.newArrayList();

        for(String s : lore){
            formated_lore.add(s.replace(in, out));
        }

        this.lore(formated_lore);

        return this;
    }
    public ItemBuilder lore(Player p, List<String> ls) {
        List<String> lore = Lists.newArrayList();
        for (String g : ls) {
            // Each "{player}" in every line becomes the player's name before the lines go to
            // lore(List).
            g = g.replace("{player}", p.getName());
            lore.add(g);
        }
        this.lore(lore);
        return this;

    }
    /**
     * Returns the held stack itself, so later builder calls still change it.
     */
    public ItemStack build() {
        return this.item;
    }
}

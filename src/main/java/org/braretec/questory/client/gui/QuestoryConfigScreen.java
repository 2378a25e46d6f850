/*
 * Builds a tabbed settings screen that edits HUD, notification, display and general options on
 * local copies and writes them back only when Save is pressed. The constructor copies the current
 * values from ClientConfig and the shared QuestoryConfig instance into fields. m_7856_ adds the
 * tab row, the bottom row and only the controls of currentTab. Switching tabs or resetting calls
 * m_169413_ and then m_7856_ without reloading, so unsaved edits survive. Save pushes every field
 * back and writes both configs to file; Cancel and m_7379_ return to the parent without writing.
 * On the HUD tab the overlay is previewed with the pending values, and a left-drag on the preview
 * changes the offsets relative to the chosen corner.
 */
package org.braretec.questory.client.gui;

import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.questory.client.ClientConfig;
import org.braretec.questory.config.QuestoryConfig;

/**
 * Configuration screen for Questory with tabs
 */
public class QuestoryConfigScreen extends Screen {
    /**
     * Screen shown again by Save, Cancel and m_7379_; it is never changed after construction.
     */
    private final Screen parent;
    
    // Tab enum
    private enum ConfigTab {
        HUD("HUD"),
        NOTIFICATIONS("Notifications"),
        DISPLAY("Display"),
        GENERAL("General");
        
        /**
         * Used only as the caption of that tab's button in m_7856_.
         */
        final String label;
        
        ConfigTab(String label) {
            this.label = label;
        }
    }
    
    /**
     * Survives every rebuild because it is a field; m_7856_ reads it to pick which tab's controls
     * to add, and m_88315_ reads it to pick the extra text and preview.
     */
    private ConfigTab currentTab = ConfigTab.HUD;
    
    // Tab Buttons
    private Button hudTabButton;
    private Button notificationsTabButton;
    private Button displayTabButton;
    private Button generalTabButton;
    
    // HUD Tab options
    private String hudPosition;
    /**
     * Kept between 0.5 and 2.0 by the HUD tab's minus and plus buttons, in steps of 0.1.
     */
    private float hudScale;
    /**
     * Kept between 0 and 100 by the HUD tab's buttons, in steps of 10.
     */
    private int hudOpacity;
    private boolean hudCompactMode;
    private boolean hudShowIcons;
    private boolean hudShowProgressBars;
    /**
     * Distance from the anchored edge, not from the left: for a RIGHT position a larger value
     * moves the panel left. Dragging keeps it between 0 and half of f_96543_ (f_96544_ for the Y
     * offset).
     */
    private int hudOffsetX;
    private int hudOffsetY;
    
    // Notifications Tab options
    private boolean enableNotifications;
    private boolean enableSounds;
    private boolean enableTitles;
    private boolean enableChatMessages;
    private boolean notifyOnUnlock;
    private boolean notifyOnReady;
    private boolean notifyOnComplete;
    
    // Display Tab options
    private boolean showProgressPercentage;
    private boolean useColoredMessages;
    private boolean showQuestIDInList;
    
    // General Tab options
    private boolean mapIntegrationEnabled;
    private boolean journeyMapEnabled;
    private boolean clientEnableAdvancedEditor;
    
    // Bottom buttons
    private Button saveButton;
    private Button cancelButton;
    private Button resetButton;
    
    // Dragging state for HUD position
    private boolean draggingHud = false;
    /**
     * Mouse position at the left press that started the drag; m_7979_ measures each move from
     * here, not from the previous event.
     */
    private int dragStartX = 0;
    private int dragStartY = 0;
    /**
     * Offsets at the start of the drag. Each drag event recomputes the offset as original plus
     * total delta, so rounding and clamping never pile up across events.
     */
    private int originalOffsetX = 0;
    private int originalOffsetY = 0;
    
    public QuestoryConfigScreen(Screen parent) {
        super(Component.m_237113_("Questify Configuration"));
        this.parent = parent;
        // Loading happens once here and not in m_7856_, so rebuilding the widgets on a tab switch
        // or reset keeps every edit made since the screen opened.
        loadConfig();
    }
    
    private void loadConfig() {
        // Load HUD settings
        this.hudPosition = ClientConfig.getHudPosition();
        this.hudScale = ClientConfig.getHudScale();
        this.hudOpacity = ClientConfig.getHudOpacity();
        this.hudCompactMode = ClientConfig.isHudCompactMode();
        this.hudShowIcons = ClientConfig.isHudShowIcons();
        this.hudShowProgressBars = ClientConfig.isHudShowProgressBars();
        this.hudOffsetX = ClientConfig.getHudOffsetX();
        this.hudOffsetY = ClientConfig.getHudOffsetY();
        
        // Load Notifications settings from QuestoryConfig
        QuestoryConfig config = QuestoryConfig.getInstance();
        this.enableNotifications = config.enableQuestNotifications;
        this.enableSounds = config.enableQuestSounds;
        this.enableTitles = config.enableQuestTitles;
        this.enableChatMessages = config.enableQuestChatMessages;
        this.notifyOnUnlock = config.notifyOnQuestUnlock;
        this.notifyOnReady = config.notifyOnQuestReady;
        this.notifyOnComplete = config.notifyOnQuestComplete;
        
        // Load Display settings
        this.showProgressPercentage = config.showProgressPercentage;
        this.useColoredMessages = config.useColoredMessages;
        this.showQuestIDInList = config.showQuestIDInList;
        
        // Load General settings
        this.mapIntegrationEnabled = ClientConfig.isMapIntegrationEnabled();
        this.journeyMapEnabled = ClientConfig.isJourneyMapEnabled();
        this.clientEnableAdvancedEditor = ClientConfig.isClientEnableAdvancedEditor();
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Four 100-wide tabs with three gaps of 5 make 415 in all, centred within f_96543_.
        // Example: f_96543_ 855 gives startX (855 - 415) / 2 = 220, so the tabs start at x 220,
        // 325, 430 and 535.
        int tabWidth = 100;
        int tabHeight = 20;
        int tabY = 10;
        int tabSpacing = 5;
        int totalTabWidth = (tabWidth * 4) + (tabSpacing * 3);
        int startX = (this.f_96543_ - totalTabWidth) / 2;
        
        // Tab Buttons
        hudTabButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_(ConfigTab.HUD.label), button -> {
                // Pressing the tab already shown does nothing, which avoids a needless rebuild.
                if (currentTab != ConfigTab.HUD) {
                    switchTab(ConfigTab.HUD);
                }
            })
            .m_252987_(startX, tabY, tabWidth, tabHeight)
            .m_253136_()
        );
        
        notificationsTabButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_(ConfigTab.NOTIFICATIONS.label), button -> {
                if (currentTab != ConfigTab.NOTIFICATIONS) {
                    switchTab(ConfigTab.NOTIFICATIONS);
                }
            })
            .m_252987_(startX + tabWidth + tabSpacing, tabY, tabWidth, tabHeight)
            .m_253136_()
        );
        
        displayTabButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_(ConfigTab.DISPLAY.label), button -> {
                if (currentTab != ConfigTab.DISPLAY) {
                    switchTab(ConfigTab.DISPLAY);
                }
            })
            .m_252987_(startX + (tabWidth + tabSpacing) * 2, tabY, tabWidth, tabHeight)
            .m_253136_()
        );
        
        generalTabButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_(ConfigTab.GENERAL.label), button -> {
                if (currentTab != ConfigTab.GENERAL) {
                    switchTab(ConfigTab.GENERAL);
                }
            })
            .m_252987_(startX + (tabWidth + tabSpacing) * 3, tabY, tabWidth, tabHeight)
            .m_253136_()
        );
        
        // Bottom Buttons
        int bottomY = this.f_96544_ - 30;
        int bottomButtonWidth = 70;
        int centerX = this.f_96543_ / 2;
        
        this.resetButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_("Reset"), button -> resetCurrentTab())
                .m_252987_(centerX - bottomButtonWidth * 2 - 10, bottomY, bottomButtonWidth, 20)
                .m_253136_()
        );
        
        this.saveButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_("Save"), button -> {
                // Fields are written out before the screen changes, so the parent already sees the
                // saved values. The screen closes even when writing the file fails, because
                // saveAllConfig catches the error.
                saveAllConfig();
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(parent);
                }
            })
                .m_252987_(centerX - bottomButtonWidth / 2, bottomY, bottomButtonWidth, 20)
                .m_253136_()
        );
        
        this.cancelButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_("Cancel"), button -> {
                // Nothing is written, so every edit held in the fields is dropped with this
                // screen.
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(parent);
                }
            })
                .m_252987_(centerX + bottomButtonWidth + 10, bottomY, bottomButtonWidth, 20)
                .m_253136_()
        );
        
        // Add tab-specific controls
        switch (currentTab) {
            // Only the controls of the current tab exist at any time; the tab row and bottom row
            // are added on every build.
            case HUD -> initHudTab();
            case NOTIFICATIONS -> initNotificationsTab();
            case DISPLAY -> initDisplayTab();
            case GENERAL -> initGeneralTab();
        }
    }
    
    /**
     * The tab is set before the rebuild because m_7856_ reads currentTab to pick the controls to
     * add.
     */
    private void switchTab(ConfigTab tab) {
        this.currentTab = tab;
        // The pending fields are untouched here, so the rebuilt controls show the edited values,
        // not the loaded ones.
        this.m_169413_();
        this.m_7856_();
    }
    
    private void initHudTab() {
        int centerX = this.f_96543_ / 2;
        int startY = 50;
        int buttonWidth = 120;
        int buttonHeight = 20;
        int spacing = 25;
        
        // Position selector
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Position: " + hudPosition), button -> {
                // Cycles TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT and back. Any value not
                // listed, including one loaded from config, jumps to TOP_LEFT on the first click.
                hudPosition = switch (hudPosition) {
                    case "TOP_LEFT" -> "TOP_RIGHT";
                    case "TOP_RIGHT" -> "BOTTOM_RIGHT";
                    case "BOTTOM_RIGHT" -> "BOTTOM_LEFT";
                    default -> "TOP_LEFT";
                };
                // Only this button's caption changes, so it is relabelled in place rather than
                // rebuilding the screen.
                button.m_93666_(Component.m_237113_("Position: " + hudPosition));
            })
            .m_252987_(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        // Scale controls
        int scaleY = startY + spacing;
        // These buttons carry no value in their caption; the number is redrawn every frame.
        // Example: 0.6 minus 0.1 gives 0.5, and further clicks stay at 0.5.
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("-"), button -> hudScale = Math.max(0.5f, hudScale - 0.1f))
                .m_252987_(centerX - 60, scaleY, 20, buttonHeight)
                .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("+"), button -> hudScale = Math.min(2.0f, hudScale + 0.1f))
                .m_252987_(centerX + 40, scaleY, 20, buttonHeight)
                .m_253136_()
        );
        
        // Opacity controls
        int opacityY = startY + spacing * 2;
        // Example: from 80 four plus clicks reach 100 and stay there; from 0 minus stays at 0.
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("-"), button -> hudOpacity = Math.max(0, hudOpacity - 10))
                .m_252987_(centerX - 60, opacityY, 20, buttonHeight)
                .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("+"), button -> hudOpacity = Math.min(100, hudOpacity + 10))
                .m_252987_(centerX + 40, opacityY, 20, buttonHeight)
                .m_253136_()
        );
        
        // Toggle buttons
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Compact: " + (hudCompactMode ? "ON" : "OFF")), button -> {
                // Each toggle flips its field and rewrites its own caption from the new value, the
                // same pattern used by every ON/OFF button below.
                hudCompactMode = !hudCompactMode;
                button.m_93666_(Component.m_237113_("Compact: " + (hudCompactMode ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing * 3, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Icons: " + (hudShowIcons ? "ON" : "OFF")), button -> {
                hudShowIcons = !hudShowIcons;
                button.m_93666_(Component.m_237113_("Icons: " + (hudShowIcons ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing * 4, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Progress Bars: " + (hudShowProgressBars ? "ON" : "OFF")), button -> {
                hudShowProgressBars = !hudShowProgressBars;
                button.m_93666_(Component.m_237113_("Progress Bars: " + (hudShowProgressBars ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing * 5, buttonWidth, buttonHeight)
            .m_253136_()
        );
    }
    
    /**
     * Seven 200-wide toggles in one centred column at y 50, 75, ... up to 50 + 25 * 6 = 200.
     */
    private void initNotificationsTab() {
        int centerX = this.f_96543_ / 2;
        int startY = 50;
        int buttonWidth = 200;
        int buttonHeight = 20;
        int spacing = 25;
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Enable Notifications: " + (enableNotifications ? "ON" : "OFF")), button -> {
                enableNotifications = !enableNotifications;
                button.m_93666_(Component.m_237113_("Enable Notifications: " + (enableNotifications ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Sounds: " + (enableSounds ? "ON" : "OFF")), button -> {
                enableSounds = !enableSounds;
                button.m_93666_(Component.m_237113_("Sounds: " + (enableSounds ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Title Popups: " + (enableTitles ? "ON" : "OFF")), button -> {
                enableTitles = !enableTitles;
                button.m_93666_(Component.m_237113_("Title Popups: " + (enableTitles ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing * 2, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Chat Messages: " + (enableChatMessages ? "ON" : "OFF")), button -> {
                enableChatMessages = !enableChatMessages;
                button.m_93666_(Component.m_237113_("Chat Messages: " + (enableChatMessages ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing * 3, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        // Notification types
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Notify on Unlock: " + (notifyOnUnlock ? "ON" : "OFF")), button -> {
                notifyOnUnlock = !notifyOnUnlock;
                button.m_93666_(Component.m_237113_("Notify on Unlock: " + (notifyOnUnlock ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing * 4, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Notify on Ready: " + (notifyOnReady ? "ON" : "OFF")), button -> {
                notifyOnReady = !notifyOnReady;
                button.m_93666_(Component.m_237113_("Notify on Ready: " + (notifyOnReady ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing * 5, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Notify on Complete: " + (notifyOnComplete ? "ON" : "OFF")), button -> {
                notifyOnComplete = !notifyOnComplete;
                button.m_93666_(Component.m_237113_("Notify on Complete: " + (notifyOnComplete ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing * 6, buttonWidth, buttonHeight)
            .m_253136_()
        );
    }
    
    /**
     * Three toggles at y 50, 75 and 100; this tab draws no extra text in m_88315_.
     */
    private void initDisplayTab() {
        int centerX = this.f_96543_ / 2;
        int startY = 50;
        int buttonWidth = 200;
        int buttonHeight = 20;
        int spacing = 25;
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Show Progress Percentage: " + (showProgressPercentage ? "ON" : "OFF")), button -> {
                showProgressPercentage = !showProgressPercentage;
                button.m_93666_(Component.m_237113_("Show Progress Percentage: " + (showProgressPercentage ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Colored Messages: " + (useColoredMessages ? "ON" : "OFF")), button -> {
                useColoredMessages = !useColoredMessages;
                button.m_93666_(Component.m_237113_("Colored Messages: " + (useColoredMessages ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Show Quest IDs: " + (showQuestIDInList ? "ON" : "OFF")), button -> {
                showQuestIDInList = !showQuestIDInList;
                button.m_93666_(Component.m_237113_("Show Quest IDs: " + (showQuestIDInList ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing * 2, buttonWidth, buttonHeight)
            .m_253136_()
        );
    }
    
    /**
     * Rows start at y 60, so the three toggles end at y 110 + 20 and stay clear of the notes drawn
     * from y 200 by renderGeneralTabContent.
     */
    private void initGeneralTab() {
        int centerX = this.f_96543_ / 2;
        int startY = 60;
        int buttonWidth = 200;
        int buttonHeight = 20;
        int spacing = 25;
        
        // Map Integration
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Map Integration: " + (mapIntegrationEnabled ? "ON" : "OFF")), button -> {
                mapIntegrationEnabled = !mapIntegrationEnabled;
                button.m_93666_(Component.m_237113_("Map Integration: " + (mapIntegrationEnabled ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        // JourneyMap Support
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("JourneyMap Support: " + (journeyMapEnabled ? "ON" : "OFF")), button -> {
                journeyMapEnabled = !journeyMapEnabled;
                button.m_93666_(Component.m_237113_("JourneyMap Support: " + (journeyMapEnabled ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing, buttonWidth, buttonHeight)
            .m_253136_()
        );
        
        // Advanced Editor
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Advanced Editor: " + (clientEnableAdvancedEditor ? "ON" : "OFF")), button -> {
                clientEnableAdvancedEditor = !clientEnableAdvancedEditor;
                button.m_93666_(Component.m_237113_("Advanced Editor: " + (clientEnableAdvancedEditor ? "ON" : "OFF")));
            })
            .m_252987_(centerX - buttonWidth / 2, startY + spacing * 2, buttonWidth, buttonHeight)
            .m_253136_()
        );
    }
    
    /**
     * Only the fields of the visible tab return to these built-in values; other tabs keep their
     * edits. Nothing is written until Save, so Cancel still discards a reset.
     */
    private void resetCurrentTab() {
        switch (currentTab) {
            case HUD -> {
                hudPosition = "TOP_LEFT";
                hudScale = 1.0f;
                hudOpacity = 80;
                hudCompactMode = false;
                hudShowIcons = true;
                hudShowProgressBars = true;
                hudOffsetX = 10;
                hudOffsetY = 10;
            }
            case NOTIFICATIONS -> {
                enableNotifications = true;
                enableSounds = true;
                enableTitles = true;
                enableChatMessages = true;
                notifyOnUnlock = true;
                notifyOnReady = true;
                notifyOnComplete = true;
            }
            case DISPLAY -> {
                showProgressPercentage = true;
                useColoredMessages = true;
                showQuestIDInList = false;
            }
            case GENERAL -> {
                mapIntegrationEnabled = true;
                journeyMapEnabled = true;
                clientEnableAdvancedEditor = true;
            }
        }
        // Captions are built from the fields only when buttons are created, so the screen is
        // rebuilt to show the reset values.
        this.m_169413_();
        this.m_7856_();
    }
    
    /**
     * Copies every field to its store, whichever tab is open, so edits made on tabs not currently
     * shown are saved too.
     */
    private void saveAllConfig() {
        // Save HUD settings
        ClientConfig.setHudPosition(hudPosition);
        ClientConfig.setHudScale(hudScale);
        ClientConfig.setHudOpacity(hudOpacity);
        ClientConfig.setHudCompactMode(hudCompactMode);
        ClientConfig.setHudShowIcons(hudShowIcons);
        ClientConfig.setHudShowProgressBars(hudShowProgressBars);
        ClientConfig.setHudOffsetX(hudOffsetX);
        ClientConfig.setHudOffsetY(hudOffsetY);
        
        // Save Notifications settings to QuestoryConfig
        QuestoryConfig config = QuestoryConfig.getInstance();
        // Assigned directly on the shared instance, so these values are live in memory even if
        // writing the file below fails.
        config.enableQuestNotifications = enableNotifications;
        config.enableQuestSounds = enableSounds;
        config.enableQuestTitles = enableTitles;
        config.enableQuestChatMessages = enableChatMessages;
        config.notifyOnQuestUnlock = notifyOnUnlock;
        config.notifyOnQuestReady = notifyOnReady;
        config.notifyOnQuestComplete = notifyOnComplete;
        
        // Save Display settings
        config.showProgressPercentage = showProgressPercentage;
        config.useColoredMessages = useColoredMessages;
        config.showQuestIDInList = showQuestIDInList;
        
        // Save General settings
        ClientConfig.setMapIntegrationEnabled(mapIntegrationEnabled);
        ClientConfig.setJourneyMapEnabled(journeyMapEnabled);
        ClientConfig.setClientEnableAdvancedEditor(clientEnableAdvancedEditor);
        
        // Save to file
        try {
            // The QuestoryConfig file goes under a config directory resolved from the path held in
            // f_91069_; ClientConfig.save takes no path.
            Path configPath = this.f_96541_.f_91069_.toPath().resolve("config");
            QuestoryConfig.save(configPath);
            ClientConfig.save();
        } catch (Exception e) {
            // Any failure is only printed to standard error; the caller still returns to the
            // parent screen.
            System.err.println("[Questory] Failed to save config: " + e.getMessage());
        }
    }
    
    /**
     * Draws the background first, then the title at y 40, then tab-specific text. Only HUD and
     * GENERAL draw anything extra.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xC0101010);
        
        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 40, 0xFFFFFF);
        
        // Tab-specific content
        if (currentTab == ConfigTab.HUD) {
            renderHudTabContent(graphics, mouseX, mouseY, partialTick);
        } else if (currentTab == ConfigTab.GENERAL) {
            renderGeneralTabContent(graphics);
        }
        
        // The base call comes last, after the translucent background and tab content have been
        // drawn.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    
    /**
     * Called every frame, so the scale and opacity labels always show the current fields without
     * relabelling buttons.
     */
    private void renderHudTabContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int centerX = this.f_96543_ / 2;
        
        // Instructions
        String instruction = "Click and drag the HUD preview to reposition it";
        graphics.m_280137_(this.f_96547_, instruction, centerX, this.f_96544_ - 50, 0xAAAAFF);
        
        // Labels
        String scaleText = String.format("Scale: %.1fx", hudScale);
        // y 78 and 103 are the rows at 75 and 100 plus 3, centring the text vertically in the
        // 20-high gap between each row's minus and plus buttons. Example: hudScale 1.0 shows
        // "Scale: 1.0x".
        graphics.m_280137_(this.f_96547_, scaleText, centerX, 78, 0xFFFFFF);
        
        String opacityText = String.format("Opacity: %d%%", hudOpacity);
        graphics.m_280137_(this.f_96547_, opacityText, centerX, 103, 0xFFFFFF);
        
        // Render HUD preview
        renderHudPreview(graphics, partialTick);
    }
    
    /**
     * Static notes drawn at y 200, 215 and 235 below the General tab's toggles.
     */
    private void renderGeneralTabContent(GuiGraphics graphics) {
        int centerX = this.f_96543_ / 2;
        int startY = 200;
        graphics.m_280137_(this.f_96547_, "Additional settings can be configured in:", centerX, startY, 0xCCCCCC);
        graphics.m_280137_(this.f_96547_, "config/questory-common.json", centerX, startY + 15, 0xFFAA00);
        graphics.m_280137_(this.f_96547_, "Use /quest reload to apply changes", centerX, startY + 35, 0x88FF88);
    }
    
    /**
     * QuestHudOverlay.render takes its settings from ClientConfig, so the pending values are
     * swapped in for the one call and the previous values put back. The live HUD therefore never
     * keeps unsaved values.
     */
    private void renderHudPreview(GuiGraphics graphics, float partialTick) {
        // Store current HUD config
        String oldPos = ClientConfig.getHudPosition();
        float oldScale = ClientConfig.getHudScale();
        int oldOpacity = ClientConfig.getHudOpacity();
        boolean oldCompact = ClientConfig.isHudCompactMode();
        boolean oldIcons = ClientConfig.isHudShowIcons();
        boolean oldBars = ClientConfig.isHudShowProgressBars();
        int oldOffsetX = ClientConfig.getHudOffsetX();
        int oldOffsetY = ClientConfig.getHudOffsetY();
        
        // Apply preview config
        ClientConfig.setHudPosition(hudPosition);
        ClientConfig.setHudScale(hudScale);
        ClientConfig.setHudOpacity(hudOpacity);
        ClientConfig.setHudCompactMode(hudCompactMode);
        ClientConfig.setHudShowIcons(hudShowIcons);
        ClientConfig.setHudShowProgressBars(hudShowProgressBars);
        ClientConfig.setHudOffsetX(hudOffsetX);
        ClientConfig.setHudOffsetY(hudOffsetY);
        
        // Render preview
        QuestHudOverlay.render(graphics, partialTick);
        
        // Restore original config
        ClientConfig.setHudPosition(oldPos);
        ClientConfig.setHudScale(oldScale);
        ClientConfig.setHudOpacity(oldOpacity);
        ClientConfig.setHudCompactMode(oldCompact);
        ClientConfig.setHudShowIcons(oldIcons);
        ClientConfig.setHudShowProgressBars(oldBars);
        ClientConfig.setHudOffsetX(oldOffsetX);
        ClientConfig.setHudOffsetY(oldOffsetY);
        
        // Draw drag indicator if dragging
        if (draggingHud) {
            // Drawn after the overlay so the border lies on top, and only while a drag started in
            // m_6375_ is active.
            drawDragIndicator(graphics);
        }
    }
    
    /**
     * The 200 or 240 by 100 rectangle and its anchoring must stay identical to the hit test in
     * m_6375_, or the border and the draggable area disagree.
     */
    private void drawDragIndicator(GuiGraphics graphics) {
        // Draw border around HUD area
        int panelWidth = hudCompactMode ? 200 : 240;
        int panelHeight = 100;
        int hudX, hudY;
        
        // Right anchors subtract panel width and offset from f_96543_, and bottom anchors subtract
        // panel height and offset from f_96544_. Example: BOTTOM_LEFT with f_96544_ 480 and offset
        // 10 gives hudY = 480 - 100 - 10 = 370.
        switch (hudPosition) {
            case "TOP_RIGHT" -> {
                hudX = this.f_96543_ - panelWidth - hudOffsetX;
                hudY = hudOffsetY;
            }
            case "BOTTOM_LEFT" -> {
                hudX = hudOffsetX;
                hudY = this.f_96544_ - panelHeight - hudOffsetY;
            }
            case "BOTTOM_RIGHT" -> {
                hudX = this.f_96543_ - panelWidth - hudOffsetX;
                hudY = this.f_96544_ - panelHeight - hudOffsetY;
            }
            default -> {  // TOP_LEFT
                hudX = hudOffsetX;
                hudY = hudOffsetY;
            }
        }
        
        // Draw border
        graphics.m_280509_(hudX - 2, hudY - 2, hudX + panelWidth + 2, hudY, 0x8800FF00);  // Top
        // The border is 2 wide and lies just outside the rectangle. The top and bottom strips run
        // 2 past each side to fill the corners, and the side strips cover only the panel height.
        graphics.m_280509_(hudX - 2, hudY + panelHeight, hudX + panelWidth + 2, hudY + panelHeight + 2, 0x8800FF00);  // Bottom
        graphics.m_280509_(hudX - 2, hudY, hudX, hudY + panelHeight, 0x8800FF00);  // Left
        graphics.m_280509_(hudX + panelWidth, hudY, hudX + panelWidth + 2, hudY + panelHeight, 0x8800FF00);  // Right
    }
    
    /**
     * The hit rectangle must match drawDragIndicator: the same 200 or 240 by 100 panel with the
     * same anchoring. Example: f_96543_ 855, TOP_RIGHT, full size, offset 10 gives hudX = 855 -
     * 240 - 10 = 605, so x 605..845 counts as a hit, edges included. Buttons get the click first,
     * so only a left press inside the rectangle that no button takes starts a drag.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Buttons are offered the press first, so a click on a control that overlaps the preview
        // never starts a drag.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        // Check if clicking on HUD preview for dragging
        if (currentTab == ConfigTab.HUD && button == 0) {
            // Check if click is within HUD preview area
            int panelWidth = hudCompactMode ? 200 : 240;
            // Same size and anchoring as drawDragIndicator.
            int panelHeight = 100;
            int hudX, hudY;
            
            switch (hudPosition) {
                case "TOP_RIGHT" -> {
                    hudX = this.f_96543_ - panelWidth - hudOffsetX;
                    hudY = hudOffsetY;
                }
                case "BOTTOM_LEFT" -> {
                    hudX = hudOffsetX;
                    hudY = this.f_96544_ - panelHeight - hudOffsetY;
                }
                case "BOTTOM_RIGHT" -> {
                    hudX = this.f_96543_ - panelWidth - hudOffsetX;
                    hudY = this.f_96544_ - panelHeight - hudOffsetY;
                }
                default -> {  // TOP_LEFT
                    hudX = hudOffsetX;
                    hudY = hudOffsetY;
                }
            }
            
            if (mouseX >= hudX && mouseX <= hudX + panelWidth &&
                mouseY >= hudY && mouseY <= hudY + panelHeight) {
                // Dragging starts only on the HUD tab and only with the left button; the press
                // point and current offsets are recorded for m_7979_.
                draggingHud = true;
                dragStartX = (int) mouseX;
                dragStartY = (int) mouseY;
                originalOffsetX = hudOffsetX;
                originalOffsetY = hudOffsetY;
                return true;
            }
        }
        
        // Presses outside the preview, on other tabs or with other buttons are reported as not
        // handled.
        return false;
    }
    
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left release ends a drag and the event is consumed; anything else goes to the
        // base handling.
        if (button == 0 && draggingHud) {
            draggingHud = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }
    
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Each event uses the total distance from the press point, so the offset follows the mouse
        // even if events are skipped.
        if (draggingHud) {
            // Update offset based on drag
            int deltaX = (int) (mouseX - dragStartX);
            int deltaY = (int) (mouseY - dragStartY);
            
            // Adjust based on position anchor
            if (hudPosition.contains("RIGHT")) {
                // For a right anchor the offset counts from the right edge, so moving right lowers
                // it. Example: TOP_RIGHT, original 10, press at x 700 and move to 650: delta -50
                // gives 10 + 50 = 60, and the panel moves 50 left.
                hudOffsetX = Math.max(0, Math.min(this.f_96543_ / 2, originalOffsetX - deltaX));
            } else {
                hudOffsetX = Math.max(0, Math.min(this.f_96543_ / 2, originalOffsetX + deltaX));
            }
            
            if (hudPosition.contains("BOTTOM")) {
                // Same reversal for bottom anchors. Example: original 10 and a drag 30 down gives
                // 10 - 30 = -20, clamped to 0, so the panel stops at the bottom edge.
                hudOffsetY = Math.max(0, Math.min(this.f_96544_ / 2, originalOffsetY - deltaY));
            } else {
                hudOffsetY = Math.max(0, Math.min(this.f_96544_ / 2, originalOffsetY + deltaY));
            }
            
            // A drag on the preview is consumed and never passed to the base handling.
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }
    
    @Override
    public void m_7379_() {
        // Returns without calling saveAllConfig, so pending edits are dropped just as with Cancel.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }
}

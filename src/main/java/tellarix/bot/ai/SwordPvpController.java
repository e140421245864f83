/*
 * Runs one bot player's whole decision loop, combat and non-combat, through repeated calls to
 * tick(). tick() walks a fixed priority ladder: look and follow orders, FFA looting, escapes,
 * mending, potions, fall-attack shielding, healing, travel and special attack controllers, ranged
 * play, webs, knockback handling, movement and finally tryAttack, which asks decideMove for one
 * melee move. Most rungs return as soon as a controller reports it acted, so an earlier rung
 * pre-empts every later one for that tick. Countdown fields carry timing windows from one tick to
 * the next, and a finally block applies the sprint rules after every path through the try. The
 * static ffaChestClaims map is the only state shared between bot instances.
 */
package tellarix.bot.ai;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1542;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2627;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3719;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.bot.BotManager;
import tellarix.bot.perf.BotAiTier;
import tellarix.bot.perf.BotAiTierResolver;
import tellarix.compat.McCompat;
import tellarix.march.TeamMarch;
import tellarix.path.PathWalker;
import tellarix.settings.TechniqueConfig;
import tellarix.team.TeamManager;
import tellarix.util.BotCommands;
import tellarix.util.BotMath;
import tellarix.util.ElytraFlight;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.LedgeGuard;
import tellarix.util.MeleeWallGuard;
import tellarix.util.MeleeWeaponGuard;
import tellarix.util.SwapEngine;
import tellarix.util.WebDetect;

/**
 * Each instance serves one bot: the constructor builds every sub-controller once, and all other
 * fields except ffaChestClaims are per-bot state that tick() reads and advances.
 */
public class SwordPvpController {

    private static final Logger LOGGER = LoggerFactory.getLogger("TellaRix-AI");

    /**
     * Overwritten on each tick from effectiveSettings.attackRange() and pushed into the reach
     * attribute, so 3.0 only holds until the first full tick reaches that assignment.
     */
    private double attackRange = 3.0;

    /**
     * Lower bound for pearl grappling: a pearl toward the target is only tried when the distance
     * is strictly between this and FAR_PEARL_MAX.
     */
    private static final double FAR_PEARL_RANGE    = 12.0;

    /**
     * Outside crystal PvP, pearl grappling also needs method_6032() above this floor, so a bot at
     * 6.0 or less will not pearl toward the target.
     */
    private static final float PEARL_ESCAPE_FLOOR  = 6.0f;

    /**
     * The spear-mace opener is offered only for distances in (10, 30], before ranged and melee
     * handling get a chance.
     */
    private static final double SPEARMACE_OPENER_MIN = 10.0;

    private static final double SPEARMACE_OPENER_MAX = 30.0;

    /**
     * Upper bound for all three pearl-toward-target throws; at 36 blocks or more the bot walks or
     * chases instead.
     */
    private static final double FAR_PEARL_MAX = 36.0;

    /**
     * Most degrees of head yaw the combat aiming methods turn per call, so a target 90 degrees
     * away takes three ticks to face.
     */
    private static final float AIM_HEAD_MAX_ROT_PER_TICK      = 32f;

    /**
     * A slower turn rate than in combat, used only by idleLook.
     */
    private static final float IDLE_LOOK_MAX_ROT_PER_TICK     = 14f;

    /**
     * Below this distance manageRangedPosition backs away; it is also the cap passed to
     * weaponSelector when a ranged pick must be avoided.
     */
    private static final double RANGED_MIN = 7.0;

    /**
     * Above this distance manageRangedPosition chases; between RANGED_MIN and this it stands
     * still.
     */
    private static final double RANGED_MAX = 20.0;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final WTapController wTap;
    private final PathFollower pathFollower;
    private final ArmorManager armorManager;
    private final OffhandManager offhandManager;
    private final ShieldController shieldController;
    private final WeaponSelector weaponSelector;
    private final RangedController rangedController;
    private final HealingController healingController;
    private final LoadoutManager loadoutManager;
    private final StrafeController strafeController;
    private final ApproachStyle approachStyle = new ApproachStyle();
    private final FightState fightState = new FightState();
    private final SwingReach swingReach = new SwingReach();
    private final PotionController potionController;
    private final BunnyHopController bunnyHopController;
    private final CobwebEscapeController cobwebEscapeController;
    private final ChorusEscapeController chorusEscapeController;
    private final BubbleWebController bubbleWebController;
    private final RocketlessElytraController rocketlessElytraController;
    private final FireEscapeController fireEscapeController;
    private final CobwebTrapController cobwebTrapController;

    private final WaterBucketClutchController waterBucketClutchController;

    private final WebDrainController webDrainController;

    private final ElytraMaceController elytraMaceController;

    private final ElytraSpearController elytraSpearController;

    private final WindBurstElytraController windBurstElytraController;

    private final TridentMaceController tridentMaceController;
    private final MaceController maceController;
    private final SpearMaceController spearMaceController;

    /**
     * Set after a spear-mace combo acts and cleared after an elytra combo acts; while true, the
     * early spear-mace slot before the elytra controllers is skipped, so other combos get a turn
     * first.
     */
    private boolean lastMaceComboWasSpear = false;
    private final PearlCatchController pearlCatchController;

    private final PredictionWebController predictionWebController;
    private final HeadWebController headWebController;
    private final MendingController mendingController;

    /**
     * Counts down the ticks the bot keeps running away from a close target to open room for
     * mending; zero means no disengage is active.
     */
    private int mendDisengageTicks = 0;
    private static final int MEND_DISENGAGE_TICKS = 30;

    /**
     * Recomputed on every full tick; while true, maySpecial blocks special attacks that are not
     * already running.
     */
    private boolean mendIntent = false;
    /**
     * Mending intent and the disengage run both need method_6032() of at least 12.0.
     */
    private static final float MEND_INTENT_MIN_HP = 12.0f;

    public boolean isMendIntent() { return mendIntent; }

    /**
     * Lets a special controller keep going once it has started, but stops new specials from
     * starting while the bot wants to mend.
     */
    private boolean maySpecial(boolean alreadyExecuting) {
        return alreadyExecuting || !mendIntent;
    }

    /**
     * Consecutive ticks the target has reported method_6039(); reset to zero on the first tick it
     * does not, and read by the backstab (8+) and shield-drain (15+) steps.
     */
    private int blockingTicks = 0;

    /**
     * Returns the first hotbar slot (0 to 8) whose stack carries the tag, or -1; slots beyond the
     * hotbar are never searched.
     */
    private int findHotbarTag(class_6862<class_1792> tag) {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 9; i++) {
            if (inv.method_5438(i).method_31573(tag)) return i;
        }
        return -1;
    }
    /**
     * Ticks spent on the current backstab attempt; capped below 40, reset on a backstab hit or
     * when the target stops blocking.
     */
    private int backstabTicks = 0;

    /**
     * Ticks left on a raised main-hand shield from the hotbar-shield step; use is stopped when it
     * reaches zero.
     */
    private int shieldHoldTicks = 0;
    private final CrossbowChargeController crossbowChargeController;
    private final CrystalPvpController crystalPvpController;
    private final AnchorPvpController anchorPvpController;
    private final ScaffoldController scaffoldController;
    private final BoatTravelController boatTravelController;
    private final TunnelController tunnelController;
    private final OrbitalStrikeController orbitalStrikeController;
    private final CartController cartController;
    private final SwapTechniques swapTechniques;
    private final EnderPearlController enderPearlController;
    private final ComboBreakController comboBreakController;
    private final ElytraFollowController elytraFollowController;
    private final RestockController restockController;
    private final ShulkerRaidController shulkerRaidController;
    private final WanderController wanderController;

    /**
     * Chosen by findTarget each full tick except skipped sleep ticks; tickFollow also borrows it
     * briefly and restores it.
     */
    private class_1309 target;

    /**
     * stanceStuckTicks counts ticks holding a consumable without using it; consumableHeldTicks
     * counts all ticks it is held. Both reset when neither applies.
     */
    private int stanceStuckTicks = 0;
    private int consumableHeldTicks = 0;

    /**
     * Incremented at the top of each tick and used for schedules: tickCount % 20 runs inventory
     * upkeep, % 100 runs detailed logging, and & 3 thins sleeping rescans.
     */
    private int tickCount;
    /**
     * Last tick's macePvpActive, kept to detect the tick mace-style specials stop.
     */
    private boolean prevMacePvpActive = false;

    /**
     * Packed block-position keys of chests already emptied or broken; releaseChest adds to it and
     * nothing in this class removes entries, so a looted chest is never chosen again by this bot.
     */
    private final Set<Long> ffaLooted = new HashSet<>();
    private class_2338 ffaChestTarget;
    /**
     * Ticks until the next chest search while no chest is targeted; a search runs when it is zero,
     * then the cooldown is set to 10.
     */
    private int ffaRescanCooldown = 0;

    /**
     * Ticks to wait before taking the next stack; set to FFA_LOOT_INTERVAL after each item taken,
     * so one stack moves every third tick.
     */
    private int ffaLootCooldown = 0;

    private static final int FFA_LOOT_INTERVAL = 2;
    /**
     * Makes sure setChestOpen(true) is sent once per claimed chest and that releaseChest sends the
     * matching close.
     */
    private boolean ffaChestOpened = false;

    /**
     * Ticks of swinging at the current chest with an axe; on reaching FFA_CHEST_BREAK_TICKS the
     * block is broken.
     */
    private int ffaBreakTicks = 0;

    private static final int FFA_CHEST_BREAK_TICKS = 8;
    /**
     * The target from the last tick that had one; when the target goes null and this one has died,
     * its position seeds kill-loot pickup.
     */
    private class_1309 lastCombatTarget = null;

    /**
     * Ticks left to collect drops near killLootPos; set to 200 when a remembered target died.
     */
    private int killLootTicks = 0;

    private class_243 killLootPos = null;

    /**
     * Ticks before maybeDeclutter may look at the inventory again.
     */
    private int ffaDropCooldown = 0;

    /**
     * Entity UUIDs of stacks this bot threw out, skipped by both drop searches so the bot does not
     * pick its own junk back up; cleared once it holds more than 64.
     */
    private final Set<UUID> ownJunkDrops = new HashSet<>();

    /**
     * A chest is skipped in the search once this many other bots hold a live claim on it.
     */
    private static final int MAX_BOTS_PER_CHEST = 3;

    // Chest key -> (bot name -> claim expiry tick), shared by all bots.
    private static final Map<Long, Map<String, Long>> ffaChestClaims = new ConcurrentHashMap<>();

    /**
     * Counts claims on the chest key from bots other than me whose expiry tick is still after now;
     * a missing key or an expired entry counts zero. Example: claims {A: now+30, B: now-5, me:
     * now+40} give 1.
     */
    private static int ffaOtherClaimants(long key, long now, String me) {
        Map<String, Long> m = ffaChestClaims.get(key);
        if (m == null) return 0;
        int n = 0;
        for (Map.Entry<String, Long> e : m.entrySet()) {
            if (!e.getKey().equals(me) && e.getValue() != null && e.getValue() > now) n++;
        }
        return n;
    }

    /**
     * Recomputed on every full tick as offhandShieldMode && isPureSwordKit(), and passed to
     * offhandManager.tick; when false, tickTotem runs instead.
     */
    private boolean offhandWantShield = false;

    /**
     * Hysteresis flag: it turns off at or below the retreat threshold and back on only 4.0 above
     * it, so the offhand does not flip on every small change.
     */
    private boolean offhandShieldMode = true;

    /**
     * Name of the player to take revenge on; written by findTarget, resolveEscortThreat and the
     * public notifyHurtBy, and cleared when the name stops resolving to a valid enemy.
     */
    private volatile String revengeTargetName = null;

    /**
     * Non-player attacker remembered for revenge; cleared by resolveMobRevenge once method_5805()
     * is false.
     */
    private class_1309 revengeMobTarget = null;

    /**
     * Player attacking the bot while it has a follow order; when set, findTarget returns it before
     * any other rule.
     */
    private class_1309 escortThreat = null;

    /**
     * A threat farther than this from the escorted player is dropped.
     */
    private static final double ESCORT_LEASH = 32.0;

    /**
     * True from the crit jump until the airborne swing lands, the jump times out after 15 ticks or
     * reach is lost; while true, upkeep and weapon selection are held back and the finally block
     * keeps sprint off.
     */
    private boolean jumpedForCrit = false;

    private int critJumpTick = 0;

    /**
     * Ticks after a crit, sweep or pin swing during which the finally block keeps sprint off.
     */
    private int critSwingHold = 0;
    /**
     * Set by each swing; the next aimAtTarget snaps fully onto the target with no strafe offset
     * and clears it.
     */
    private boolean pendingAttack = false;

    /**
     * Set by pickSwingRotation when the roll produced an off-target swing; the swing methods then
     * only swing the arm instead of attacking.
     */
    private boolean swingIsMiss = false;

    /**
     * Forward and strafe parts of the strafe-angle movement vector from aimAtTarget, used by
     * updateCombatMovement outside combos; a pending attack resets them to (1, 0).
     */
    private float meleeForwardImpulse = 1.0f;

    private float meleeStrafeImpulse = 0.0f;

    /**
     * isIncomingFallAttack needs the target at least 3.0 above the bot, within 3.5 horizontally
     * (the constant is stored squared) and falling faster than -0.3.
     */
    private static final double MACE_DIVE_HEIGHT_MIN = 3.0;

    private static final double MACE_DIVE_HORIZ_SQR = 3.5 * 3.5;

    private static final double MACE_DIVE_FALL_VEL = -0.3;

    /**
     * Shield ticks granted on each tick a dive is detected or still held; after the last refresh
     * the shield stays up this long.
     */
    private static final int FALL_SHIELD_TICKS = 10;

    /**
     * The fall shield is held only while the diving target stays within 4.5 horizontally (squared
     * here) and is more than 0.5 above the bot.
     */
    private static final double FALL_SHIELD_HOLD_HORIZ_SQR = 4.5 * 4.5;

    private static final double FALL_SHIELD_LAND_HEIGHT = 0.5;

    /**
     * Cap on consecutive refreshed hold ticks, so a target hovering overhead cannot keep the
     * shield up for more than 80 ticks.
     */
    private static final int FALL_SHIELD_MAX_HOLD = 80;

    /**
     * A dodge lasts 10 ticks; a new dive restarts it only once 5 or fewer ticks remain, so the
     * dodge direction is refreshed at most every 5 ticks.
     */
    private static final int MACE_DODGE_TICKS = 10;

    private static final int MACE_DODGE_REFRESH = 5;

    private int dodgeTicksLeft = 0;

    private int fallShieldTicksLeft = 0;

    private boolean fallDiveActive = false;

    private int fallShieldHoldTicks = 0;

    /**
     * World yaw pointing away from the diver, chosen when the dodge starts.
     */
    private float dodgeYaw = 0f;

    /**
     * True while the fall shield is raised from the offhand; otherwise a hotbar shield may have
     * been moved in, recorded by the two fields below.
     */
    private boolean fallShieldUsesOffhand = false;

    /**
     * Hotbar slot holding the main-hand fall shield, or -1 when none is up.
     */
    private int mainHandShieldSlot = -1;

    /**
     * Main-inventory slot the shield was taken from, or -1 when it was already in the hotbar;
     * stopMainHandShield swaps it back.
     */
    private int mainHandShieldSrc = -1;

    /**
     * Per-swing-cycle flags, reset to true each time the bot's attack charge drops below 0.15
     * (just after a swing).
     */
    private boolean wTapThisCycle = true;

    private boolean critThisCycle = true;

    private boolean comboThisCycle = false;

    /**
     * Remaining reaction-delay ticks before readyToFire allows a swing; -1 means no delay has been
     * rolled for this cycle.
     */
    private int reactionCountdown = -1;

    private final AxeController axeController;

    /**
     * Set to 6 on ticks the target is eating and the bot is above 18.0, otherwise 0; it is never
     * decremented, so it only lasts while the target keeps eating.
     */
    private int healPunishWindow = 0;

    /**
     * Set to 20 while the target is missing two or more armor pieces and counts down after that;
     * it lowers the crit-jump charge bar and forces sprinting.
     */
    private int armorPunishWindow = 0;

    /**
     * targetPingMs is read only from class_3222 targets; above 100 the bot fires combo hits later
     * and holds blockhits longer, above 200 it will not start combos.
     */
    private int targetPingMs = 0;

    private boolean targetHighPing = false;

    /**
     * 4-tick window opened when the target's charge falls by 0.4 or more in one tick near the bot;
     * it lets ANSWER_SWING hit back at once.
     */
    private int answerSwingWindow = 0;

    private float prevTargCharge = 0f;

    /**
     * Ticks a swing has been held for hit selection in this cycle; the hold ends at 4 plus
     * jrJitter.
     */
    private int hitSelectHold = 0;

    private boolean hitSelectThisCycle = false;

    /**
     * Times the target was seen jumping straight up right after our hit, capped at 5; two or more
     * turns on hit-select holding and jitter.
     */
    private int oppJumpResets = 0;

    private int jrJitter = 0;

    /**
     * Ticks left to keep pressing forward through knockback after a crit swing, unless the
     * incoming hit is hard.
     */
    private int noKbHoldW = 0;

    /**
     * Last tick's target field_6235, used to detect our fresh hits; targetHitObserve then watches
     * the target's reaction for 3 ticks.
     */
    private int prevTargetHurtTime = 0;
    private int targetHitObserve = 0;

    /**
     * Raises the combo fire threshold in steps of 0.05 up to 0.15 when the target stays grounded
     * after hits, and lowers it when the target gets airborne.
     */
    private float comboCadenceBoost = 0f;

    /**
     * Ticks to stand still after a combo hit while sprintHitHold is zero and the target is not
     * fleeing.
     */
    private int releaseAfterHit = 0;

    /**
     * Ticks the finally block keeps sprinting forward after a combo or answer hit.
     */
    private int sprintHitHold = 0;

    /**
     * Ticks before another shield bait may be requested; set to 60 after each bait.
     */
    private int shieldBaitCooldown = 0;

    /**
     * 40-tick window opened in BALANCED style when the target is at least 4 below the bot and
     * closing in.
     */
    private int overextendWindow = 0;

    /**
     * tryJumpReset acts only when a player target within 3.5 has charge of at least 0.85 and faces
     * the bot with a horizontal dot of at least 0.7; each roll, pass or fail, sets a 15-tick
     * cooldown.
     */
    private static final float JR_CHARGE_THRESHOLD = 0.85f;

    private static final double JR_RANGE = 3.5;

    private static final double JR_FACING_DOT = 0.7;

    private static final int JR_COOLDOWN_TICKS = 15;
    private int jumpResetCooldown = 0;

    private static final Random RNG = new Random();

    private static final float COMBO_ATTACK_AT = 1.0f;

    /**
     * While true, decideMove returns COMBO and each combo hit decrements comboHitsLeft; the combo
     * ends at zero or is cleared by knockback, crit chances and finishing chances.
     */
    private boolean inCombo = false;

    private int comboHitsLeft = 0;

    /**
     * A target at or below 8.0 that is fleeing counts as finishable.
     */
    private static final float FINISH_HP = 8.0f;

    /**
     * In a combo the bot walks forward only while farther than 2.7 from the target.
     */
    private static final double COMBO_SPACING = 2.7;

    /**
     * Most ticks a swing waits for a descending target before it is thrown anyway.
     */
    private static final int GOLDEN_RULE_MAX_WAIT = 6;

    /**
     * Ticks the current swing has waited on targetDescending; reset when the swing fires.
     */
    private int swingHold = 0;

    private boolean prevTargetOnGround = true;

    /**
     * Set to 3 on the tick the target lands and counted down; while open, a crit jump needs only
     * CRIT_CHAIN_JUMP_CHARGE.
     */
    private int targetLandWindow = 0;

    private static final int CRIT_DEFLECT_WINDOW = 3;

    private boolean prevTargetBlocking = false;
    /**
     * 5-tick window opened when the target lowers its shield near the bot, read by MIRROR_PUNISH.
     */
    private int mirrorPunishWindow = 0;

    private static final int MIRROR_PUNISH_TICKS = 5;

    /**
     * prevShieldDisabled detects the tick our offhand shield enters cooldown; autoCritWindow then
     * gives 8 ticks for an immediate crit jump.
     */
    private boolean prevShieldDisabled = false;
    private int autoCritWindow = 0;

    private static final int AUTO_CRIT_TICKS = 8;

    /**
     * After a crit lands, a second crit jump is allowed for 12 ticks if the target is airborne
     * within 2.6.
     */
    private int critFollowUpWindow = 0;

    private static final int CRIT_FOLLOWUP_TICKS = 12;

    private static final double CRIT_PUNISH_RANGE = 2.6;

    /**
     * After a crit lands, further crit jumps within 3.4 need only 0.55 charge for 30 ticks, and
     * combos cannot start.
     */
    private int critChainWindow = 0;

    private static final int CRIT_CHAIN_TICKS = 30;

    private static final double CRIT_CHAIN_RANGE = 3.4;

    private static final float CRIT_CHAIN_JUMP_CHARGE = 0.55f;

    /**
     * An airborne crit swing waits until charge reaches 0.92.
     */
    private static final float CRIT_MIN_CHARGE = 0.92f;

    private static final double CRIT_ZONE_MAX = 2.0;

    /**
     * Last tick's bot field_6235; a rise over it marks a fresh hit on the bot.
     */
    private int prevHurtTime = 0;

    private boolean jumpResetPending = false;

    /**
     * Ticks left of crouching to dodge a diving crit; tick() writes method_5660 from this count
     * each tick.
     */
    private int crouchDodgeTicks = 0;

    private static final int CROUCH_DODGE_TICKS = 3;

    /**
     * Knockback handling runs for at most 10 consecutive ticks, after which the bot fights back
     * even if still being pushed.
     */
    private static final int KNOCKBACK_MAX_TICKS = 10;

    private int knockbackTicks = 0;

    /**
     * kbYieldWindow makes one tick after a fresh hit count as knockback; counterStunWindow gives 8
     * ticks of backing off after a hard hit.
     */
    private static final int GROUND_KB_YIELD_TICKS = 1;
    private int kbYieldWindow = 0;
    private static final int COUNTER_STUN_TICKS = 8;
    private int counterStunWindow = 0;

    /**
     * Three hits on the bot with no gap of 40 ticks between them set comboLockHits to 3, which
     * counts as being combo-locked.
     */
    private static final int COMBO_LOCK_HITS = 3;

    private static final int COMBO_LOCK_WINDOW = 40;
    private int comboLockHits = 0;

    private int comboLockDecay = 0;

    private final String botName;

    /**
     * Refreshed at the start of every full tick; methods called from tick() read it instead of
     * refetching.
     */
    private EffectiveSettings effectiveSettings;

    /**
     * Only FULL allows crystal/anchor play and the special attack controllers; SLEEP with no
     * target takes the idle path.
     */
    private BotAiTier aiTier = BotAiTier.FULL;

    /**
     * Builds every sub-controller for this bot. The two elytra smash controllers call
     * windBurstElytraController.armAfterSmash on landing, and restockController shares the same
     * enderPearlController as combat, so pearl state is common to both.
     */
    public SwordPvpController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.botName = bot.method_5477().getString();
        this.server = server;
        this.wTap = new WTapController();
        this.pathFollower = new PathFollower(bot, server);
        this.armorManager = new ArmorManager(bot, server);
        this.offhandManager = new OffhandManager(bot);
        this.shieldController = new ShieldController(bot);
        this.weaponSelector = new WeaponSelector(bot);
        this.rangedController = new RangedController(bot);
        this.crossbowChargeController = new CrossbowChargeController(bot);
        this.healingController = new HealingController(bot, server);
        this.loadoutManager = new LoadoutManager(bot);
        this.strafeController = new StrafeController();
        this.potionController = new PotionController(bot, server);
        this.bunnyHopController = new BunnyHopController(bot, server);
        this.axeController = new AxeController(bot);
        this.cobwebEscapeController = new CobwebEscapeController(bot);
        this.chorusEscapeController = new ChorusEscapeController(bot, server);
        this.bubbleWebController = new BubbleWebController(bot, server);
        this.fireEscapeController = new FireEscapeController(bot);
        this.cobwebTrapController = new CobwebTrapController(bot, server);
        this.waterBucketClutchController = new WaterBucketClutchController(bot);
        this.webDrainController = new WebDrainController(bot);
        this.elytraMaceController = new ElytraMaceController(bot, server);
        this.elytraSpearController = new ElytraSpearController(bot, server);
        this.windBurstElytraController = new WindBurstElytraController(bot, server);
        elytraMaceController.setOnSmashLanded(windBurstElytraController::armAfterSmash);
        this.rocketlessElytraController = new RocketlessElytraController(bot, server);
        rocketlessElytraController.setOnSmashLanded(windBurstElytraController::armAfterSmash);
        this.tridentMaceController = new TridentMaceController(bot, server);
        this.maceController = new MaceController(bot, server);
        this.spearMaceController = new SpearMaceController(bot, server);
        this.pearlCatchController = new PearlCatchController(bot, server);
        this.predictionWebController = new PredictionWebController(bot, server);
        this.headWebController = new HeadWebController(bot, server);
        this.mendingController = new MendingController(bot, server);
        this.scaffoldController = new ScaffoldController(bot, server);
        this.boatTravelController = new BoatTravelController(bot, server);
        this.tunnelController = new TunnelController(bot, server);
        this.orbitalStrikeController = new OrbitalStrikeController(bot, server);
        this.cartController = new CartController(bot, server);
        this.swapTechniques = new SwapTechniques(bot);
        this.crystalPvpController = new CrystalPvpController(bot, server);
        this.anchorPvpController = new AnchorPvpController(bot, server);
        this.enderPearlController = new EnderPearlController(bot, server);
        this.comboBreakController = new ComboBreakController(bot, server);
        this.elytraFollowController = new ElytraFollowController(bot, server);
        this.restockController = new RestockController(bot, server, enderPearlController);
        this.shulkerRaidController = new ShulkerRaidController(bot, server);
        this.wanderController = new WanderController(bot, server);
    }

    /**
     * Runs one decision step. Order matters: look orders, follow and FFA looting return before the
     * try, so the finally sprint rules do not run on those ticks; inside the try, each rung that
     * acts returns and skips everything below it.
     */
    public void tick() {
        tickCount++;
        // Runs ahead of every early return, so it applies on each call whatever mode the bot is
        // in.
        ElytraFlight.guard(bot);

        // The freeze stops movement here but does not return; the dodge step below also checks
        // movementFrozen.
        if (BotSettings.movementFrozen) BotCommands.stopMoving(server, botName);

        // A pending look order takes the whole tick: no movement, no sprint and no combat until
        // the order is gone.
        if (BotManager.getLookOrder(botName) != null) {
            BotCommands.stopMoving(server, botName);
            bot.method_5728(false);
            BotManager.tickLookAt(bot, server);
            return;
        }

        // With a follow order the bot only fights a resolved escort threat; otherwise it follows
        // and returns. In both non-following cases an elytra flight left over from following is
        // ended.
        String followTarget = BotManager.getFollowTarget(botName);
        if (followTarget != null) {
            escortThreat = resolveEscortThreat(followTarget);
            if (escortThreat == null) {
                tickFollow(followTarget);
                return;
            }
            elytraFollowController.land();
        } else {
            escortThreat = null;
            elytraFollowController.land();
        }

        // In FFA loot mode an ungeared bot loots chests first; a geared one gives up its chest
        // claim without marking it looted, so the chest stays available. A drop pickup can still
        // take the tick either way.
        if (BotManager.isInFfaLootMode(botName)) {
            boolean geared = ffaGeared();
            if (!geared) {
                if (tickFfaLoot()) return;
            } else if (ffaChestTarget != null) {
                releaseChest(false);
            }
            if (tickFfaPickup(geared)) return;
        } else if (ffaChestTarget != null) {
            releaseChest(false);
        }

        // Every return from here on passes through the finally block at the end of tick().
        try {

        // Settings are re-read each tick so changes take effect at once, and the reach attribute
        // is kept in step with attackRange.
        effectiveSettings = EffectiveSettings.of(botName);
        attackRange = effectiveSettings.attackRange();
        applyReachAttribute();

        // Example with retreatHealthHearts 5: offhandLowHp is 10.0, the shield mode switches off
        // at 10.0 or less and back on only at 14.0 or more.
        float offhandHp = bot.method_6032();
        float offhandLowHp = (float) (effectiveSettings.retreatHealthHearts() * 2.0);
        if (offhandShieldMode) {
            if (offhandHp <= offhandLowHp) offhandShieldMode = false;
        } else {
            if (offhandHp >= offhandLowHp + 4.0f) offhandShieldMode = true;
        }
        offhandWantShield = offhandShieldMode && isPureSwordKit();
        if (!offhandWantShield) {
            offhandManager.tickTotem();
        }

        enderPearlController.tickPearlState();

        // Idle sleeping bots only re-scan for targets every fourth tick.
        boolean sleepSkip = aiTier == BotAiTier.SLEEP && target == null
            && bot.field_6235 == 0 && (tickCount & 3) != 0;
        // On skipped sleep ticks target stays null and aiTier keeps its old value; with tickCount
        // & 3, only ticks 4, 8, 12 and so on rescan.
        if (!sleepSkip) {
            target = findTarget();
        }
        // With no target dist is Double.MAX_VALUE, which fails every distance test below.
        double dist = target != null ? bot.method_5739(target) : Double.MAX_VALUE;
        fightState.tick(bot, target);

        // macePvpActive covers only mace-style specials; specialExecuting adds cart, crystal,
        // anchor and wind-burst play and is the broader "busy" test.
        boolean macePvpActive = maceController.isExecuting() || elytraMaceController.isExecuting()
            || tridentMaceController.isExecuting() || elytraSpearController.isExecuting()
            || spearMaceController.isExecuting() || pearlCatchController.isExecuting();
        boolean specialExecuting = macePvpActive || cartController.isExecuting()
            || crystalPvpController.isExecuting() || anchorPvpController.isExecuting()
            || spearMaceController.isExecuting() || elytraMaceController.isExecuting()
            || windBurstElytraController.isExecuting() || tridentMaceController.isExecuting()
            || pearlCatchController.isExecuting();
        if (!sleepSkip) {
            aiTier = BotAiTierResolver.resolve(bot, target, dist, macePvpActive, specialExecuting);
        }
        // Crystal PvP mode is only entered at FULL tier, and only when inCrystalPvpMode finds the
        // needed items.
        boolean cpvpMode = aiTier == BotAiTier.FULL && inCrystalPvpMode(target);

        // A rise in field_6235 over last tick's value counts as a fresh hit: it opens the one-tick
        // knockback yield and adds to the combo-lock count.
        boolean freshHit = bot.field_6235 > prevHurtTime;
        prevHurtTime = bot.field_6235;
        if (freshHit) {
            kbYieldWindow = GROUND_KB_YIELD_TICKS;
            comboLockHits++;
            comboLockDecay = COMBO_LOCK_WINDOW;

            // A hard hit can start a counter-stun once per window if the settings roll passes; a
            // grounded bot also jumps.
            if (counterStunWindow == 0 && isHardIncomingHit()
                    && EffectiveSettings.of(botName).rollCounterStun()) {
                counterStunWindow = COUNTER_STUN_TICKS;
                if (bot.method_24828()) BotCommands.jumpOnce(server, botName);
            }
        } else if (kbYieldWindow > 0) {
            kbYieldWindow--;
        }
        if (counterStunWindow > 0) counterStunWindow--;

        // The forward-hold only runs down on ticks not spent in the knockback yield.
        if (noKbHoldW > 0 && kbYieldWindow == 0) noKbHoldW--;
        // comboLockHits stays while hits keep coming within 40 ticks of each other and drops to
        // zero on the first tick after the window runs out.
        if (comboLockDecay > 0) comboLockDecay--;
        else comboLockHits = 0;

        jumpResetPending = false;
        // Crouch dodging is cancelled in crystal play and during specials; method_5660 follows the
        // count on every tick, so it is turned off once the count reaches zero.
        if (cpvpMode || specialExecuting) crouchDodgeTicks = 0;
        bot.method_5660(crouchDodgeTicks > 0);
        if (crouchDodgeTicks > 0) crouchDodgeTicks--;

        // Detailed state is logged every 100 ticks only when game logs are DETAILED and the bot is
        // not sleeping.
        if (aiTier != BotAiTier.SLEEP && tickCount % 100 == 0
                && BotSettings.gameLogs == BotSettings.GameLogs.DETAILED) {
            class_1309 lastHurtBy = bot.method_6065();
            LOGGER.info("[TellaRix-AI] {} | hp={} | tier={} | revengeTarget={} | autoTarget={} | lastHurtBy={} | playerCount={}",
                    botName, bot.method_6032(), aiTier, revengeTargetName,
                    effectiveSettings.autoTarget(),
                    lastHurtBy != null ? lastHurtBy.method_5477().getString() : "null",
                    bot.method_51469().method_18456().size());
        }

        // On the tick mace-style specials stop, the water-bucket clutch is told to let this fall
        // go.
        if (prevMacePvpActive && !macePvpActive) waterBucketClutchController.suppressThisFall();
        prevMacePvpActive = macePvpActive;

        // The clutch, fire escape, chorus and cobweb escapes and web drain each take the whole
        // tick when they act; chorus and cobweb escapes stand aside while the bubble web is
        // active.
        if (!macePvpActive && !cpvpMode && waterBucketClutchController.tick()) return;

        if (effectiveSettings.fireEscape() && fireEscapeController.tick()) return;

        if (!bubbleWebController.isActive() && chorusEscapeController.tick()) return;

        if (!bubbleWebController.isActive() && cobwebEscapeController.tick()) return;

        if (webDrainController.tick(target)) return;

        if (aiTier != BotAiTier.SLEEP) crystalPvpController.tickDetap();

        boolean criticalArmour = mendingController.hasCriticalPiece();

        // Mending intent needs the mending controller to want it, method_6032() of at least 12.0,
        // and no crystal play.
        mendIntent = mendingController.wantsToMend()
            && bot.method_6032() >= MEND_INTENT_MIN_HP && !cpvpMode && !crystalPvpController.isExecuting();

        if (mendDisengageTicks > 0) mendDisengageTicks--;
        // A close live target (under 5.0) while the bot wants to mend and is not mending starts a
        // 30-tick run-away, at most once per window since it needs the counter at zero.
        if (mendIntent && target != null && target.method_5805() && dist < 5.0
            && bot.method_6032() >= MEND_INTENT_MIN_HP && !specialExecuting && !mendingController.isMending()
            && mendDisengageTicks == 0) {
            mendDisengageTicks = MEND_DISENGAGE_TICKS;
        }
        // During the window the bot turns directly away, sprints forward and returns, as long as
        // it stays at 10.0 or more and no special or crystal play runs.
        if (mendDisengageTicks > 0 && target != null && target.method_5805() && dist < 5.0
            && bot.method_6032() >= 10f && !cpvpMode && !crystalPvpController.isExecuting() && !specialExecuting) {
            // Example: bot 1 block east of the target gives awayX 1, awayZ 0, awayYaw -90, so
            // lookX 1 and lookZ 0 point back east for the ledge check. The squared-length test
            // skips the run when the two stand on the same spot.
            double awayX = bot.method_23317() - target.method_23317(), awayZ = bot.method_23321() - target.method_23321();
            if (awayX * awayX + awayZ * awayZ > 1.0E-4) {
                float awayYaw = (float) Math.toDegrees(Math.atan2(-awayX, awayZ));
                double lookX = -Math.sin(Math.toRadians(awayYaw));
                double lookZ = Math.cos(Math.toRadians(awayYaw));
                // The run is only made when the ledge check finds no dangerous fall 3 blocks along
                // the away direction; otherwise the disengage is cancelled.
                if (!LedgeGuard.wouldFallDangerously(bot, lookX, lookZ, 3)) {
                    bot.method_36456(awayYaw);
                    bot.field_6241 = awayYaw;
                    bot.method_36457(0f);
                    BotCommands.setSprinting(server, botName, true);
                    BotCommands.moveForward(server, botName);
                    return;
                }
            }
            mendDisengageTicks = 0;
        }

        // With a critical armour piece the bot mends closer and at lower values: lull needs gap
        // 4.0 and 10.0, abort at gap 3.0 or below 6.0; without one the figures are 5.0, 12.0, 3.5
        // and 8.0.
        double mendGap = criticalArmour ? 4.0 : 5.0;
        float mendHp = criticalArmour ? 10f : 12f;
        double abortGap = criticalArmour ? 3.0 : 3.5;
        float abortHp = criticalArmour ? 6f : 8f;
        boolean combatMendLull = target != null && target.method_5805() && dist >= mendGap
            && bot.method_6032() >= mendHp && !specialExecuting;
        // Mending runs with no live target, or in a lull where the target is far enough and the
        // bot healthy enough; an in-progress mend is aborted when the target closes in or the bot
        // drops low.
        if ((target == null || !target.method_5805() || combatMendLull) && mendingController.tick(target)) return;
        if (target != null && target.method_5805() && !combatMendLull
                && mendingController.isMending() && (dist < abortGap || bot.method_6032() < abortHp)) {
            mendingController.abortMending();
        }

        // Breaks the bot out of holding a consumable it is not using; see tickStanceWatchdog.
        tickStanceWatchdog();

        // Inventory upkeep is skipped while healing, during any special or crystal/anchor play,
        // and mid crit jump. Armor and wind-charge crafting run on tickCount % 20 == 0, plank
        // crafting ten ticks later, so they never share a tick.
        if (!healingController.isHealing() && !cartController.isExecuting() && !crystalPvpController.isExecuting()
            && !anchorPvpController.isExecuting() && !spearMaceController.isExecuting() && !elytraMaceController.isExecuting()
            && !windBurstElytraController.isExecuting()
            && !tridentMaceController.isExecuting() && !pearlCatchController.isExecuting() && !jumpedForCrit) {
            if (tickCount % 20 == 0) armorManager.equipFromInventory();
            if (tickCount % 20 == 0) craftWindChargesFromBreezeRods();
            if (tickCount % 20 == 10) craftPlanksFromLogs();
            offhandManager.tick(offhandWantShield);
            loadoutManager.tick();
        }

        boolean isHealingNow = healingController.isHealing();
        double potDist = target != null ? bot.method_5739(target) : Double.MAX_VALUE;
        // A potion drink takes the tick unless the healing controller is already healing; ranged
        // and shield states are cleared so they restart cleanly.
        boolean potDrinking = potionController.tick(target, potDist, !isHealingNow);
        if (potDrinking && !isHealingNow) {
            rangedController.reset();
            shieldController.reset();
            return;
        }

        boolean shieldDiveEnabled = effectiveSettings.shieldOnMaceDive();
        boolean movementFrozen = BotSettings.movementFrozen;

        // A detected dive marks the fall attack active, resets the hold count and starts or
        // refreshes a dodge when no more than 5 dodge ticks remain.
        if (target != null && isIncomingFallAttack(target)) {
            fallDiveActive = true;
            fallShieldHoldTicks = 0;

            if (!movementFrozen && dodgeTicksLeft <= MACE_DODGE_REFRESH) startMaceDodge(target);
        }

        // While the dive is active and the target is still above and close, each tick re-grants 10
        // shield ticks until 80 holds pass; then the dive is forgotten.
        if (fallDiveActive) {
            if (shieldDiveEnabled && shouldHoldFallShield(target)
                    && ++fallShieldHoldTicks <= FALL_SHIELD_MAX_HOLD) {
                fallShieldTicksLeft = FALL_SHIELD_TICKS;
            } else {
                fallDiveActive = false;
                fallShieldHoldTicks = 0;
            }
        }

        // With the setting off any raised fall shield is dropped; otherwise the shield is aimed
        // and kept up while shield ticks remain.
        if (!shieldDiveEnabled) {
            fallShieldTicksLeft = 0;
            stopFallAttackShield();
        } else if (fallShieldTicksLeft > 0) {
            if (target != null) lookAtTarget();
            tickFallAttackShield();
            fallShieldTicksLeft--;
        }

        // Safe to call each tick: both stop paths do nothing when no fall shield is up.
        if (!shieldDiveEnabled || fallShieldTicksLeft <= 0) stopFallAttackShield();

        // The dodge step takes the whole tick, ahead of all attack logic.
        if (dodgeTicksLeft > 0 && !movementFrozen) {
            tickMaceDodgeMovement();
            dodgeTicksLeft--;
            return;
        }

        boolean inCombat = target != null;
        boolean crystalling = crystalPvpController.isExecuting() || cpvpMode;

        // The bubble web keeps running once active; it starts only in SAFE style with a target,
        // outside crystal play, when combo-locked or at or below the retreat threshold.
        boolean safeStyle = effectiveSettings.playStyle() == BotSettings.PlayStyle.SAFE;
        boolean bubbleBadSpot = comboLockHits >= COMBO_LOCK_HITS
            || bot.method_6032() <= (float) (effectiveSettings.retreatHealthHearts() * 2.0);
        if (bubbleWebController.isActive()
                || (target != null && !cpvpMode && !crystalling && safeStyle && bubbleBadSpot
                       && bubbleWebController.canStart())) {
            if (bubbleWebController.tick(target, healingController, enderPearlController)) return;
        }

        boolean comboLocked = comboLockHits >= COMBO_LOCK_HITS;
        boolean elytraExecuting = elytraMaceController.isExecuting()
                || windBurstElytraController.isExecuting() || rocketlessElytraController.isExecuting()
                || elytraSpearController.isExecuting();
        // Elytra offense means an elytra combo is running, or the bot is combo-locked and has gear
        // for one, at FULL tier with the setting on.
        boolean elytraOffense = target != null && aiTier == BotAiTier.FULL && !cpvpMode
                && effectiveSettings.useElytraMace()
                && (elytraExecuting || (comboLocked && elytraMaceController.hasGearForCombo()));
        // With a totem in the offhand, healing is held back for elytra offense unless the target
        // is eating before the combo starts or the bot is starving.
        boolean holdHealForOffense = elytraOffense && offhandManager.hasTotemInOffhand()
                && (elytraExecuting || !targetIsEating()) && !healingController.starving();

        float retreatHp = (float) (effectiveSettings.retreatHealthHearts() * 2.0);
        // At or below the retreat threshold, or with method_7586() of method_7344() at 10 or less,
        // any shield state is cleared so healing or retreat logic is not blocked.
        if (bot.method_6032() <= retreatHp || bot.method_7344().method_7586() <= 10) {
            shieldController.reset();
        }

        // A combo break attempt takes the tick when the controller acts.
        if (target != null && !crystalling
                && comboBreakController.tick(target, fightState, effectiveSettings, enderPearlController)) {
            return;
        }

        boolean criticalHp = bot.method_6032() <= 6.0f;
        // A low bot pearls away and asks for a synced heal, unless it is holding heal for offense
        // (overridden at 6.0 or less), the target is eating, or a totem sacrifice is active.
        if (target != null && !crystalling && (!holdHealForOffense || criticalHp)
                && bot.method_6032() <= retreatHp && !targetIsEating() && !totemSacrificeActive(target)
                && effectiveSettings.useEnderPearl() && enderPearlController.tryThrow(target)) {
            healingController.requestSyncHeal();
            return;
        }

        // The punish window is recomputed each tick: a target that eats while the bot is above
        // 18.0 opens 6 ticks; otherwise the bot uses the moment to heal.
        boolean targetHealingNow = target != null && targetIsEating();
        healPunishWindow = 0;
        if (targetHealingNow && !crystalling && !holdHealForOffense) {
            if (bot.method_6032() > 18.0f) healPunishWindow = 6;
            else healingController.requestSyncHeal();
        }

        // A low bot facing a target at 16.0 or more places an emergency web when it is not already
        // healing.
        if (target != null && !crystalling && !holdHealForOffense && bot.method_6032() <= retreatHp && !targetHealingNow
                && target.method_6032() >= 16.0f && !healingController.isHealing()) {
            cobwebTrapController.tryEmergencyWeb(target);
        }

        // Starving forces every mace-style combo to stop so healing can proceed.
        if (healingController.starving() && !healingController.isHealing()) {
            spearMaceController.reset();
            elytraMaceController.reset(); windBurstElytraController.reset(); rocketlessElytraController.reset();
            elytraSpearController.reset();
            pearlCatchController.reset();
            maceController.reset();
        }

        // Healing is skipped while holding for offense or during a totem sacrifice (unless
        // starving); otherwise the healing controller decides and reports whether it is healing.
        boolean healing;
        if (holdHealForOffense) {
            healingController.abortHealing();
            healing = false;
        } else if (totemSacrificeActive(target) && !healingController.starving()) {

            healingController.abortHealing();
            healing = false;
        } else {
            healing = healingController.tick(inCombat && !crystalling, target, crystalling);
        }
        // A retreat heal takes the tick with bunny hops and cleared ranged and shield states;
        // crystal play never retreats this way.
        if (healing && healingController.isRetreating() && !crystalling) {

            bunnyHopController.tick(true);
            rangedController.reset();
            shieldController.reset();
            return;
        }

        // An active march order takes the tick when the march moves the bot.
        if (TeamMarch.hasOrder(botName)
                && TeamMarch.tick(bot, server, pathFollower::chase)) {
            return;
        }

        // A running restock keeps going even while healing or crystalling; a new restock or a
        // shulker raid starts only outside both.
        if (target != null && restockController.isExecuting()) {
            if (restockController.tick(target)) return;
        } else if (target != null && !healing && !crystalling) {

            if (restockController.tick(target)) return;
            if (!restockController.isExecuting()) {
                if (shulkerRaidController.tick(target)) return;
            }
        }

        // Sleeping with no target clears every combat state, then tries restock, march, path
        // walking and armor fetching before idling.
        if (aiTier == BotAiTier.SLEEP && target == null) {
            inCombo = false; comboHitsLeft = 0; critChainWindow = 0;
            axeController.reset();
            elytraMaceController.reset(); windBurstElytraController.reset(); rocketlessElytraController.reset();
            elytraSpearController.reset();
            tridentMaceController.reset();
            maceController.reset(); spearMaceController.reset(); pearlCatchController.reset();
            cartController.reset(); swapTechniques.reset();
            crystalPvpController.reset(); anchorPvpController.reset();
            shieldController.reset(); rangedController.reset();
            cobwebTrapController.reset();
            predictionWebController.reset(); headWebController.reset(); chorusEscapeController.reset();
            bubbleWebController.reset();
            scaffoldController.reset();
            boatTravelController.reset(); tunnelController.reset();

            comboBreakController.reset();
            orbitalStrikeController.reset(); pathFollower.reset();

            if (restockController.tick(null)) return;
            if (TeamMarch.tick(bot, server, pathFollower::chase)) return;
            if (PathWalker.tick(bot, server, pathFollower::chase)) return;
            boolean fetchingArmor = armorManager.tickNavigation();
            if (!fetchingArmor) idle();
            return;
        }

        // The awake no-target path also clears every combat state, then handles kill loot in FFA
        // mode and crossbow charging before the same travel and idle steps.
        if (target == null) {
            inCombo = false; comboHitsLeft = 0; critChainWindow = 0;
            axeController.reset();
            elytraMaceController.reset(); windBurstElytraController.reset(); rocketlessElytraController.reset();
            elytraSpearController.reset();
            tridentMaceController.reset();
            maceController.reset(); spearMaceController.reset(); pearlCatchController.reset();
            cartController.reset(); swapTechniques.reset();
            crystalPvpController.reset(); anchorPvpController.reset();
            shieldController.reset(); rangedController.reset();
            cobwebTrapController.reset();
            predictionWebController.reset(); headWebController.reset(); chorusEscapeController.reset();
            bubbleWebController.reset();
            scaffoldController.reset();
            boatTravelController.reset(); tunnelController.reset();

            orbitalStrikeController.reset(); pathFollower.reset();

            if (restockController.tick(null)) return;
            // When the remembered target has died, its last position gets 200 ticks of drop
            // collection; outside FFA mode this state is cleared.
            if (BotManager.isInFfaLootMode(botName)) {
                if (lastCombatTarget != null) {
                    if (!lastCombatTarget.method_5805()) {
                        killLootPos = lastCombatTarget.method_73189();
                        killLootTicks = 200;
                    }
                    lastCombatTarget = null;
                }
                if (killLootTicks > 0) {
                    killLootTicks--;
                    if (tickKillLootPickup()) return;
                }
            } else {
                lastCombatTarget = null;
                killLootTicks = 0;
                killLootPos = null;
            }

            if (effectiveSettings.useCarting() && crossbowChargeController.tick()) return;
            if (TeamMarch.tick(bot, server, pathFollower::chase)) return;
            if (PathWalker.tick(bot, server, pathFollower::chase)) return;
            boolean fetchingArmor = armorManager.tickNavigation();
            if (!fetchingArmor) idle();
            return;
        }

        // Having a target ends armor fetching and records the target for kill loot.
        armorManager.resetNavigation();
        lastCombatTarget = target;

        updateAdaptiveStyle(target);

        // Scaffolding, boat travel, tunnelling and orbital strikes each take the tick when they
        // act; none runs while healing.
        if (!healing && effectiveSettings.useScaffolding() && scaffoldController.tick(target)) return;

        if (!healing && boatTravelController.tick(target, dist)) return;

        if (!healing && tunnelController.tick(target, dist)) return;

        if (!healing && effectiveSettings.useOrbitalStrike() && orbitalStrikeController.tick(target, dist)) return;

        // A swap attack takes the tick; when it reports a launch, the wind-burst elytra controller
        // is armed as after a smash.
        if (aiTier == BotAiTier.FULL && !healing && !specialExecuting && !cpvpMode && target != null
                && swapTechniques.maybeSwapAttack(target, dist, effectiveSettings)) {

            if (swapTechniques.consumeLaunchFlag()) windBurstElytraController.armAfterSmash();
            return;
        }

        // In SAFE style carting needs the bot at 14.0 or more.
        boolean cartHealthOk = effectiveSettings.playStyle() != BotSettings.PlayStyle.SAFE
                || bot.method_6032() >= 14.0f;
        if (aiTier == BotAiTier.FULL && !healing && cartHealthOk && maySpecial(cartController.isExecuting())
                && cartController.tick(target, dist)) return;

        // A running crystal or anchor routine keeps priority; otherwise preferAnchorOverCrystal
        // chooses which to try first, and each anchor action records lastAnchorActiveTick.
        if (aiTier == BotAiTier.FULL && !healing) {
            if (crystalPvpController.isExecuting()) {
                if (crystalPvpController.tick(target, dist)) {
                    if (anchorPvpController.isExecuting()) lastAnchorActiveTick = tickCount;
                    return;
                }
            } else if (anchorPvpController.isExecuting()) {
                lastAnchorActiveTick = tickCount;
                if (anchorPvpController.tick(target, dist)) return;
            } else if (preferAnchorOverCrystal(target)) {

                if (anchorPvpController.tick(target, dist)) { lastAnchorActiveTick = tickCount; return; }
                if (crystalPvpController.tick(target, dist)) return;
            } else {

                if (crystalPvpController.tick(target, dist)) return;
                if (anchorPvpController.tick(target, dist)) { lastAnchorActiveTick = tickCount; return; }
            }
        }

        // In crystal PvP against a target not raising its shield, the bot fights from low ground
        // or at melee range instead of the sword ladder.
        if (cpvpMode && !target.method_6039()) {

            // Only a target more than 0.5 above the bot triggers the search for a spot below it;
            // the bot walks there unless already within 1.5.
            class_243 lowGround = target.method_23318() > bot.method_23318() + 0.5 ? findLowGroundNearTarget(target) : null;
            if (lowGround != null && bot.method_73189().method_1022(lowGround) > 1.5) {
                pathFollower.chase(lowGround, target.method_73189());
                lookAtTarget();
                bot.method_5728(true);
                return;
            }
            // Out of range with no low spot, the bot tries a far pearl, then a pearl onto a target
            // in a hole from above, then chases.
            if (lowGround == null && dist > attackRange) {

                if (effectiveSettings.techniques().pearlGrapple
                        && effectiveSettings.pearlChasing()
                        && !spearMaceController.canCloseGap(dist)
                        && dist > FAR_PEARL_RANGE
                        && dist < FAR_PEARL_MAX
                        && bot.method_6057(target)
                        && !cobwebTrapController.placedWebRecently()
                        && enderPearlController.tryThrowToward(target)) {
                    lookAtTarget();
                    return;
                }

                if (effectiveSettings.useEnderPearl() && crystalPvpController.targetInHole(target)
                        && bot.method_23318() > target.method_23318() + 0.5 && dist < FAR_PEARL_MAX
                        && bot.method_6057(target) && enderPearlController.tryThrowToward(target)) {
                    lookAtTarget();
                    return;
                }
                pathFollower.chase(target, target.method_73189());
                lookAtTarget();
                bot.method_5728(true);
                return;
            }

            pathFollower.reset();
            aimAtTarget();

            // At range and with charge at 0.9 or more the bot hits once; the selector is asked
            // with the distance capped at RANGED_MIN.
            if (dist <= attackRange && bot.method_6057(target)
                && bot.method_7261(0f) >= 0.9f) {
                weaponSelector.selectWeapon(target, Math.min(dist, RANGED_MIN), target.method_6039());
                EquipmentSync.syncNow(bot);
                bot.method_5728(true);
                bot.method_7324(target);
                bot.method_6104(class_1268.field_5808);
            }
            // The crystal melee step always ends standing still without sprint.
            BotCommands.stopMoving(server, botName);
            bot.method_5728(false);
            return;
        }

        if (aiTier == BotAiTier.FULL && !healing && effectiveSettings.useCarting() && crossbowChargeController.tick()) return;

        // Updates the axe controller's view of whether the target shows a shield; the result
        // guides weapon selection.
        boolean seesShield = axeController.tickSeesShield(target);

        // Every 20 ticks, when a hotbar item carries tag field_42611, an item field_8255 is moved
        // from the main inventory to the hotbar if none is there.
        if (effectiveSettings.techniques().hotbarShieldTracking && !healing && target != null) {
            if (tickCount % 20 == 0 && findHotbarTag(class_3489.field_42611) >= 0) {
                class_1661 inv = bot.method_31548();
                boolean inHotbar = false;
                for (int i = 0; i < 9; i++) if (inv.method_5438(i).method_31574(class_1802.field_8255)) { inHotbar = true; break; }
                if (!inHotbar) {
                    for (int i = 9; i < 36; i++) {
                        if (inv.method_5438(i).method_31574(class_1802.field_8255)) { InventoryUtils.moveToHotbarSafe(inv, i); break; }
                    }
                }
            }
            int shieldSlot = -1;
            class_1661 inv = bot.method_31548();
            for (int i = 0; i < 9; i++) if (inv.method_5438(i).method_31574(class_1802.field_8255)) { shieldSlot = i; break; }
            // A target within 4.0 reporting method_5624() makes the bot raise the hotbar
            // field_8255 item for 10 ticks, keep aiming and skip the rest of the tick.
            boolean charging = dist <= 4.0 && target.method_5624();
            if (shieldSlot >= 0 && charging && !bot.method_6115() && shieldHoldTicks <= 0) {
                inv.field_7545 = shieldSlot;
                bot.method_6019(class_1268.field_5808);
                shieldHoldTicks = 10;
                lookAtTarget();
                return;
            }
            // When the 10 ticks end, use is stopped; while they last and the target still charges,
            // the bot keeps facing it and returns.
            if (shieldHoldTicks > 0) {
                shieldHoldTicks--;
                if (shieldHoldTicks == 0 && bot.method_6115()) bot.method_6021();
                else if (charging) { lookAtTarget(); return; }
            }
        }

        if (target != null && target.method_6039()) {
            blockingTicks++;
            TechniqueConfig asCfg = effectiveSettings.techniques();

            // After 8 blocking ticks, a grounded bot within 4.5 circles for a backstab, for at
            // most 40 attempt ticks; stun-slam setups skip this.
            if (asCfg.groundBackstab && !asCfg.stunSlamEnabled() && bot.method_24828() && dist <= 4.5 && blockingTicks >= 8 && backstabTicks < 40) {
                backstabTicks++;
                // dot compares the target's look with the target-to-bot direction; below -0.17 the
                // bot stands more than about 100 degrees from where the target faces and hits with
                // a hotbar sword at charge above 0.9.
                class_243 look = target.method_5720().method_1029();
                class_243 toBot = bot.method_73189().method_1020(target.method_73189()).method_1029();
                double dot = look.field_1352 * toBot.field_1352 + look.field_1350 * toBot.field_1350;
                if (dot < -0.17) {
                    int sw = findHotbarTag(class_3489.field_42611);
                    if (sw >= 0 && bot.method_7261(0f) > 0.9f) {
                        SwapEngine.syncedAttack(bot, sw, target); backstabTicks = 0; return;
                    }
                } else {
                    // Circle around the shield until behind the target.
                    class_243 cross = look.method_1036(new class_243(0.0, 1.0, 0.0));
                    // The sign of the side-vector dot picks the strafe side that circles the bot
                    // toward the target's back.
                    boolean left = (cross.field_1352 * toBot.field_1352 + cross.field_1350 * toBot.field_1350) > 0;
                    BotCommands.setMovement(server, botName, 0.6f, left ? 1.0f : -1.0f);
                    lookAtTarget();
                    return;
                }
            }

            // After 15 blocking ticks within 3.0, with target.field_6008 at most 10, a hotbar axe
            // hit is thrown to drain the shield.
            if (asCfg.shieldDrain && bot.method_24828() && dist <= 3.0 && blockingTicks >= 15 && target.field_6008 <= 10) {
                int axe = findHotbarTag(class_3489.field_42612);
                if (axe >= 0) { SwapEngine.syncedAttack(bot, axe, target); return; }
            }
        } else {
            blockingTicks = 0;
            backstabTicks = 0;
        }

        // While healing, crit jumping or any busy special, the selector is not asked and the sword
        // type is assumed.
        WeaponSelector.WeaponType weapon = (!healing && !cartController.isExecuting()
                && !crystalPvpController.isExecuting() && !anchorPvpController.isExecuting() && !spearMaceController.isExecuting()
                && !tridentMaceController.isExecuting() && !cobwebTrapController.isPlacing()
                && !jumpedForCrit)
                ? weaponSelector.selectWeapon(target, dist, seesShield)
                : WeaponSelector.WeaponType.SWORD;

        // In FFA mode a ranged pick is replaced by asking again with the distance capped at
        // RANGED_MIN.
        if ((weapon == WeaponSelector.WeaponType.BOW || weapon == WeaponSelector.WeaponType.CROSSBOW)
                && BotManager.isInFfaLootMode(botName)) {
            weapon = weaponSelector.selectWeapon(target, Math.min(dist, RANGED_MIN), seesShield);
        }

        // When carting needs a closer position the bot sprints and hops toward the target.
        if (!healing && cartController.wantsToChaseForCart(target, dist)) {
            rangedController.reset();
            pathFollower.chase(target, target.method_73189());
            lookAtTarget();
            bot.method_5728(true);
            bunnyHopController.tick(true);
            return;
        }

        // spearMaceOffered records that spear-mace already had its turn this tick, so the later
        // spear slot does not tick it twice.
        boolean spearMaceOffered = false;
        if (aiTier == BotAiTier.FULL && !healing && !cpvpMode && dist > SPEARMACE_OPENER_MIN && dist <= SPEARMACE_OPENER_MAX
                && maySpecial(spearMaceController.isExecuting())) {
            spearMaceOffered = true;
            if (spearMaceController.tick(target, dist)) {
                lastMaceComboWasSpear = true;
                return;
            }
        }

        // With a bow or crossbow the ranged controller fires and manageRangedPosition keeps the
        // distance band.
        if (!healing && !cpvpMode && (weapon == WeaponSelector.WeaponType.BOW || weapon == WeaponSelector.WeaponType.CROSSBOW)) {
            shieldController.reset();
            rangedController.tick(target, weapon);
            manageRangedPosition(dist);
            return;
        }
        rangedController.reset();

        // Web controllers run in order; the prediction and head webs stand aside while the pearl
        // controller suppresses webs.
        if (!enderPearlController.suppressesWebs() && predictionWebController.tick(target)) return;

        if (!enderPearlController.suppressesWebs() && headWebController.tick(target)) return;

        if (cobwebTrapController.tick(target, critThisCycle, enderPearlController.suppressesWebs())) {
            return;
        }

        // Knockback counts while the yield window is open or the bot is pushed away from the
        // target, for at most 10 ticks, and never during trident-mace or elytra offense.
        boolean knockedBack = knockbackTicks < KNOCKBACK_MAX_TICKS
                && (kbYieldWindow > 0 || isKnockedBack())
                && !tridentMaceController.isExecuting()
                && !elytraOffense;
        if (knockedBack) {
            // After a crit, a soft hit is walked through: aim stays on and the bot keeps moving
            // forward.
            if (noKbHoldW > 0 && !isHardIncomingHit()) {
                noKbHoldW--;
                knockbackTicks++;
                inCombo = false;
                aimAtTarget();
                BotCommands.setMovement(server, botName, 1.0f, 0.0f);
                if (critSwingHold == 0) bot.method_5728(true);
                return;
            }
            // Otherwise combo and crit windows are dropped, mace and trident combos reset, and the
            // bot lets the knockback carry it.
            knockbackTicks++;
            inCombo = false;
            swingHold = 0; targetLandWindow = 0; critFollowUpWindow = 0;
            maceController.reset();
            tridentMaceController.reset();
            pathFollower.reset();
            aimAtTarget();
            // In a counter-stun window the bot backs off with sprint on instead of standing still.
            if (counterStunWindow > 0) {

                BotCommands.moveBackward(server, botName);
                bot.method_5728(true);
                return;
            }
            BotCommands.stopMoving(server, botName);
            bot.method_5728(false);
            return;
        }
        knockbackTicks = 0;

        if (!cpvpMode) tryJumpReset();

        // A grounded sword user not in a combo with charge below 0.95 crouches for 3 ticks against
        // an incoming crit dive within reach plus 0.5.
        if (weapon == WeaponSelector.WeaponType.SWORD && !inCombo && bot.method_24828()
                && crouchDodgeTicks == 0
                && bot.method_7261(0f) < 0.95f
                && dist <= attackRange + 0.5
                && incomingCritDive()) {
            crouchDodgeTicks = CROUCH_DODGE_TICKS;
        }

        // Read once so the rocketless elytra and pearl-catch slots skip when fireworks make the
        // elytra-mace combo possible.
        boolean fireworksForElytraMace = elytraMaceController.hasFireworksForCombo();
        // Specials are tried in a fixed order and the first that acts takes the tick: spear-mace
        // (unless last combo was spear), elytra mace, wind burst, rocketless elytra, elytra spear,
        // trident mace, spear-mace again, pearl catch, then plain mace.
        if (aiTier == BotAiTier.FULL && !healing && !cpvpMode && !spearMaceOffered && !lastMaceComboWasSpear
                && maySpecial(spearMaceController.isExecuting()) && spearMaceController.tick(target, dist)) {
            lastMaceComboWasSpear = true;
            return;
        }

        if (aiTier == BotAiTier.FULL && !healing && !cpvpMode && effectiveSettings.useElytraMace()
                && maySpecial(elytraMaceController.isExecuting()) && elytraMaceController.tick(target, dist)) {
            lastMaceComboWasSpear = false;
            return;
        }

        if (aiTier == BotAiTier.FULL && !healing && !cpvpMode && effectiveSettings.useElytraMace()
                && windBurstElytraController.tick(target, dist)) { lastMaceComboWasSpear = false; return; }

        if (aiTier == BotAiTier.FULL && !healing && !cpvpMode && effectiveSettings.useElytraMace() && !fireworksForElytraMace
                && maySpecial(rocketlessElytraController.isExecuting())
                && rocketlessElytraController.tick(target, dist)) {
            lastMaceComboWasSpear = false;
            return;
        }

        if (aiTier == BotAiTier.FULL && !healing && !cpvpMode && effectiveSettings.useElytraSpear()
                && maySpecial(elytraSpearController.isExecuting()) && elytraSpearController.tick(target, dist)) {
            lastMaceComboWasSpear = false;
            return;
        }

        if (aiTier == BotAiTier.FULL && !healing && !cpvpMode
                && TridentMaceController.canAttempt(bot)
                && maySpecial(tridentMaceController.isExecuting())
                && tridentMaceController.tick(target, dist)) return;

        if (aiTier == BotAiTier.FULL && !healing && !cpvpMode && !spearMaceOffered
                && maySpecial(spearMaceController.isExecuting()) && spearMaceController.tick(target, dist)) {
            lastMaceComboWasSpear = true;
            return;
        }

        if (aiTier == BotAiTier.FULL && !healing && !cpvpMode && !fireworksForElytraMace
                && maySpecial(pearlCatchController.isExecuting()) && pearlCatchController.tick(target, dist)) return;

        if (aiTier == BotAiTier.FULL && !healing && !cpvpMode
                && maySpecial(maceController.isExecuting())
                && maceController.tick(target, dist)) return;

        // Shields are handled only for sword or axe fights; any other weapon clears the shield
        // state.
        boolean blocking = false;
        boolean swordFight = weapon == WeaponSelector.WeaponType.SWORD
                || weapon == WeaponSelector.WeaponType.AXE;
        if (!healing && swordFight) {
            // A main-hand item in use rules out the offhand shield.
            boolean usingMainHandItem = bot.method_6115()
                    && bot.method_6058() == class_1268.field_5808;
            boolean shieldAvail = offhandManager.hasShieldInOffhand() && !usingMainHandItem;

            // During a live combo the shield stays down so it cannot break the hit rhythm.
            if (comboShieldLock()) {
                shieldController.reset();
                blocking = false;
            } else {

                BotSettings.PlayStyle style = effectiveSettings.playStyle();
                // Against an axe in the target's main hand, SAFE and DEFENSIVE bots within 4.5 may
                // give up the shield on purpose.
                boolean sacrificeNow = (style == BotSettings.PlayStyle.SAFE
                        || style == BotSettings.PlayStyle.DEFENSIVE)
                        && shieldAvail && dist <= 4.5 && !cpvpMode
                        && WeaponSelector.getType(target.method_6047())
                                == WeaponSelector.WeaponType.AXE;
                shieldController.setSacrifice(sacrificeNow);

                if (shieldBaitCooldown > 0) {
                    shieldBaitCooldown--;
                } else if (shieldAvail && dist <= 3.5 && !cpvpMode) {
                    // Shield bait: when our charge is 0.3 to 0.6 and theirs at least 0.6 within
                    // 3.5, a roll can raise the shield for 4 to 7 ticks, then waits 60 ticks.
                    float myCharge = bot.method_7261(0f);
                    float theirCharge = target instanceof class_1657 pl
                            ? pl.method_7261(0f) : 1.0f;
                    if (myCharge >= 0.3f && myCharge <= 0.6f && theirCharge >= 0.6f
                            && effectiveSettings.roll()) {
                        shieldController.requestBait(4 + RNG.nextInt(4));
                        shieldBaitCooldown = 60;
                    }
                }
                shieldController.tick(target, shieldAvail);
                blocking = shieldController.isBlocking();
            }
        } else {
            shieldController.reset();
        }

        boolean targetEating = targetIsEating();

        if (target != null) {
            // Landing is the tick the target goes from airborne to grounded; it opens a 3-tick
            // crit window.
            boolean landedNow = !prevTargetOnGround && target.method_24828();
            prevTargetOnGround = target.method_24828();
            if (landedNow) targetLandWindow = 3;
            else if (targetLandWindow > 0) targetLandWindow--;

            if (critFollowUpWindow > 0) critFollowUpWindow--;
            if (critChainWindow > 0) critChainWindow--;
            axeController.tickWindows();

            boolean targetBlockingNow = target.method_6039();
            // The tick the target stops blocking within reach plus 0.5 can, on a roll, open the
            // mirror-punish window.
            if (prevTargetBlocking && !targetBlockingNow && bot.method_5739(target) <= attackRange + 0.5
                    && EffectiveSettings.of(botName).roll())
                mirrorPunishWindow = MIRROR_PUNISH_TICKS;
            prevTargetBlocking = targetBlockingNow;
            if (mirrorPunishWindow > 0) mirrorPunishWindow--;

            class_1799 offh = bot.method_6079();
            // The tick our offhand field_8255 item goes on cooldown, within reach plus 1.0, can on
            // a roll open the auto-crit window.
            boolean shieldDisabledNow = offh.method_31574(class_1802.field_8255)
                    && bot.method_7357().method_7904(offh);
            if (shieldDisabledNow && !prevShieldDisabled && bot.method_5739(target) <= attackRange + 1.0
                    && EffectiveSettings.of(botName).roll())
                autoCritWindow = AUTO_CRIT_TICKS;
            prevShieldDisabled = shieldDisabledNow;
            if (autoCritWindow > 0) autoCritWindow--;

            // Refreshed at 20 each tick the target lacks two or more armor pieces within 36
            // blocks.
            if (targetArmorMissing(target) && bot.method_5739(target) <= 36.0)
                armorPunishWindow = 20;
            else if (armorPunishWindow > 0)
                armorPunishWindow--;

            targetPingMs = target instanceof class_3222 sp ? sp.field_13987.method_52405() : 0;
            targetHighPing = targetPingMs > 100;
            // A fall of 0.4 or more in the target's charge between ticks within reach plus 0.5 can
            // open a 4-tick answer window on a roll.
            if (target instanceof class_1657 tp) {
                float tCharge = tp.method_7261(0f);
                if (prevTargCharge - tCharge >= 0.4f && bot.method_5739(target) <= attackRange + 0.5
                        && EffectiveSettings.of(botName).roll())
                    answerSwingWindow = 4;
                prevTargCharge = tCharge;
            }
            if (answerSwingWindow > 0) answerSwingWindow--;

            // Only BALANCED style uses the overextend window: target at least 4 below the bot and
            // closing in.
            if (effectiveSettings.playStyle() == BotSettings.PlayStyle.BALANCED
                    && target.method_6032() + 4f < bot.method_6032() && opponentAggressive())
                overextendWindow = 40;
            else if (overextendWindow > 0) overextendWindow--;

            // Watch how the target reacts to our hits to detect jump resets.
            boolean targetFreshHurt = target.field_6235 > prevTargetHurtTime;
            prevTargetHurtTime = target.field_6235;
            // After our hit the reaction is watched for 3 ticks: airborne with upward speed above
            // 0.3 and horizontal drift under 0.15 counts as a jump reset; other airborne rises
            // lower the cadence boost; staying grounded to the end raises it.
            if (targetFreshHurt) {
                targetHitObserve = 3;
            } else if (targetHitObserve > 0) {
                targetHitObserve--;
                class_243 tv = target.method_18798();
                double drift = Math.sqrt(tv.field_1352 * tv.field_1352 + tv.field_1350 * tv.field_1350);
                if (!target.method_24828() && tv.field_1351 > 0.3 && drift < 0.15) {
                    if (oppJumpResets < 5) oppJumpResets++;
                    targetHitObserve = 0;
                } else if (!target.method_24828() && tv.field_1351 > 0.1) {
                    comboCadenceBoost = Math.max(0f, comboCadenceBoost - 0.05f);
                    targetHitObserve = 0;
                } else if (targetHitObserve == 0 && target.method_24828()) {
                    comboCadenceBoost = Math.min(0.15f, comboCadenceBoost + 0.05f);
                }
            }
        }

        // Charge below 0.15 means a swing just happened, so per-cycle flags are rolled again: a
        // 45% chance of hit selection and 0 to 3 ticks of jitter once two jump resets were seen.
        if (!targetEating) {
            float cycleCharge = bot.method_7261(0f);
            if (cycleCharge < 0.15f) {
                wTapThisCycle = true;
                critThisCycle = true;
                comboThisCycle = true;
                reactionCountdown = -1;
                hitSelectThisCycle = RNG.nextInt(100) < 45;
                jrJitter = oppJumpResets >= 2 ? RNG.nextInt(4) : 0;
                hitSelectHold = 0;
            }
        }

        // Beyond attack range the bot closes in: first a far pearl grapple when HP allows, then a
        // walking approach.
        if (dist > attackRange) {
            if (effectiveSettings.techniques().pearlGrapple
                    && effectiveSettings.pearlChasing()
                    && !spearMaceController.canCloseGap(dist)
                    && dist > FAR_PEARL_RANGE && dist < FAR_PEARL_MAX
                    && bot.method_6032() > PEARL_ESCAPE_FLOOR && bot.method_6057(target)
                    && !cobwebTrapController.placedWebRecently()
                    && enderPearlController.tryThrowToward(target)) {

                // A grapple while 4 or more below method_6063() also asks for a synced heal.
                if (bot.method_6032() <= bot.method_6063() - 4f) {
                    healingController.requestSyncHeal();
                }
                lookAtTarget();
                return;
            }
            releaseAfterHit = 0;
            sprintHitHold = 0;
            // Punish windows chase at full sprint; the opening walk uses approachStyle for a sword
            // or axe without mace-style play.
            boolean punishWindow = targetEating || armorPunishWindow > 0 || overextendWindow > 0;
            boolean maceStyleKit = weapon == WeaponSelector.WeaponType.MACE
                    || spearMaceController.isExecuting() || elytraMaceController.isExecuting()
                    || rocketlessElytraController.isExecuting()
                    || elytraSpearController.isExecuting() || windBurstElytraController.isExecuting()
                    || tridentMaceController.isExecuting() || maceController.isExecuting();
            boolean openingWalk = fightState.isOpening() && !punishWindow && !maceStyleKit
                    && (weapon == WeaponSelector.WeaponType.SWORD
                        || weapon == WeaponSelector.WeaponType.AXE);

            releaseAfterHit = 0;
            sprintHitHold = 0;
            if (openingWalk) {

                // The approach style may pause, holding position while watching, or steer to an
                // offset goal based on the strafe angle and whether the target moves.
                double approachStrafe = EffectiveSettings.of(botName).difficultyParams().strafeAngle;
                boolean targetMoving = target.method_18798().method_37268() > 0.0025;
                approachStyle.tick(dist, approachStrafe, targetMoving);
                if (approachStyle.paused()) {
                    pathFollower.reset();
                    BotCommands.stopMoving(server, botName);
                    bot.method_5728(false);
                    lookAtTarget();
                    return;
                }
                pathFollower.chase(approachStyle.goal(target, bot.method_73189(), dist),
                        target.method_73189());
            } else {
                pathFollower.chase(target, target.method_73189());
            }
            lookAtTarget();
            if (punishWindow) {
                bot.method_5728(true);
            } else if (openingWalk) {
                double approachStrafe = EffectiveSettings.of(botName).difficultyParams().strafeAngle;
                bot.method_5728(approachStyle.shouldSprint(dist, approachStrafe) && !blocking);
            } else {
                // Near the attack zone the W-tap drops sprint on cycles where wTapThisCycle holds;
                // blocking also stops sprint.
                float charge = bot.method_7261(0f);
                boolean nearAttackZone = dist <= attackRange + 1.5;
                boolean wtapping = nearAttackZone && wTap.shouldStopSprint(charge) && wTapThisCycle;
                bot.method_5728(!wtapping && !blocking);
            }
            // Bunny hops run when not in the opening walk, or when the approach style asks for
            // them.
            if (!cpvpMode) {
                bunnyHopController.tick(!openingWalk || approachStyle.shouldHop(dist));
            }
        } else if (bot.method_5799() && !bot.method_24828()) {

            pathFollower.chase(target, target.method_73189());
            lookAtTarget();
        } else {
            pathFollower.reset();
            aimAtTarget();
            // After a combo hit the bot stands still for up to 3 ticks, unless the sprint hold is
            // still running or the target is fleeing.
            if (releaseAfterHit > 0 && sprintHitHold == 0 && !targetFleeing()) {
                releaseAfterHit--;
                BotCommands.setMovement(server, botName, 0f, 0f);
                bot.method_5728(false);
                BotCommands.setSprinting(server, botName, false);
            } else {
                updateCombatMovement(blocking);
            }
            if (!cpvpMode) bunnyHopController.tick(false);
        }

        // Attacks run when not blocking or healing; in crystal PvP only an axe attacks here.
        if (!blocking && !healing && (!cpvpMode || weapon == WeaponSelector.WeaponType.AXE)) {
            tryAttack(weapon);
        }

        } finally {

            // Runs after every path in the try, including returns, so consuming items and crit
            // swings always leave sprint in the needed state.
            enforceConsumingMovementLimits();

            // Crit jumps and the ticks right after a crit keep sprint off; otherwise a pending
            // sprint hold keeps the bot pushing forward at full sprint.
            if (jumpedForCrit || critSwingHold > 0) {
                sprintOffForCrit();
                if (critSwingHold > 0) critSwingHold--;
            } else if (sprintHitHold > 0) {

                meleeMove(botName, 1.0f, 0f);
                bot.method_5728(true);
                BotCommands.setSprinting(server, botName, true);
                sprintHitHold--;
            }
        }
    }

    /**
     * While using an item the bot cannot sprint, unless the main-hand stack has component
     * field_63632.
     */
    private void enforceConsumingMovementLimits() {
        if (!bot.method_6115()) return;
        if (bot.method_6047().method_57826(class_9334.field_63632)) return;

        bot.method_5728(false);
        BotCommands.setSprinting(server, botName, false);
    }

    /**
     * Target order: FFA mode picks by priority; an escort threat wins next; then a forced attack
     * order; then team rules with revenge first; and without a team, personal revenge and
     * auto-targeting.
     */
    private class_1309 findTarget() {

        if (BotManager.isInFfaLootMode(botName)) return findFfaTarget(botName, EffectiveSettings.of(botName));

        if (escortThreat != null) return escortThreat;

        EffectiveSettings es = EffectiveSettings.of(botName);

        // A forced target must be a live non-spectator, not creative when creatives are ignored,
        // not this bot and not an ally; otherwise the order is cleared.
        String forcedAttack = BotManager.getAttackTarget(botName);
        if (forcedAttack != null) {
            class_3222 forced = BotManager.resolveNonBotPlayerByName(server, forcedAttack);
            if (forced != null && forced.method_5805() && !forced.method_7325()
                    && (!es.ignoreCreative() || !forced.method_68878())
                    && !forced.method_5477().getString().equals(botName)
                    && !TeamManager.isAlliedWithBot(botName, forced.method_5477().getString()))
                return forced;
            BotManager.clearAttackTarget(botName);
        }

        // Each call updates revenge memory from the last attacker: players by name, other entities
        // by reference.
        class_1309 lastHurtBy = bot.method_6065();
        if (lastHurtBy instanceof class_3222 lastAttacker && lastAttacker.method_5805()
                && !lastAttacker.method_7325()
                && (!es.ignoreCreative() || !lastAttacker.method_68878())
                && !lastAttacker.method_5477().getString().equals(botName)) {
            revengeTargetName = lastAttacker.method_5477().getString();
        } else if (lastHurtBy != null && !(lastHurtBy instanceof class_3222) && lastHurtBy.method_5805()) {
            revengeMobTarget = lastHurtBy;
        }
        // Revenge is never kept against an ally.
        if (revengeTargetName != null && TeamManager.isAlliedWithBot(botName, revengeTargetName)) {
            revengeTargetName = null;
        }

        TeamManager.BotTeam team = TeamManager.getTeamForBot(botName);
        if (team != null) {
            if (team.isRevengeMode() && revengeTargetName != null) {
                class_3222 attacker = resolveRevenge(es);
                if (attacker != null) return attacker;
            }
            if (team.isRevengeMode()) {
                class_1309 mob = resolveMobRevenge();
                if (mob != null) return mob;
            }
            // Team mode decides targets once revenge has nothing: every player, specific names,
            // members of listed teams, or auto-targeting when mode is NONE.
            return switch (team.getMode()) {
                case ALL_PLAYERS  -> nearestPlayer(null, es, botName);
                case SPECIFIC     -> resolveSpecificTeamTarget(team, es, botName);
                case SPECIFIC_TEAMS -> nearestFromTargetTeams(team.getName(), team.getTargetTeamNames(), es);
                case NONE         -> es.autoTarget() ? findAutoTarget(es, botName) : null;
            };
        }

        if (es.revengeMode() && revengeTargetName != null) {
            class_3222 attacker = resolveRevenge(es);
            if (attacker != null) return attacker;
        }
        if (es.revengeMode()) {
            class_1309 mob = resolveMobRevenge();
            if (mob != null) return mob;
        }
        return es.autoTarget() ? findAutoTarget(es, botName) : null;
    }

    /**
     * Holding a consumable without using it for 50 ticks, or holding one for 300 ticks in total,
     * forces recovery: heal lockout for 80 ticks, mending stopped, web controllers reset and a
     * weapon put back in hand.
     */
    private void tickStanceWatchdog() {
        if (target == null || !target.method_5805()) {
            stanceStuckTicks = 0;
            consumableHeldTicks = 0;
            return;
        }
        class_1799 main = bot.method_6047();
        boolean consumableHeld = main.method_57826(class_9334.field_50075)
            || main.method_31574(class_1802.field_8574) || main.method_31574(class_1802.field_8287);
        if (!consumableHeld) {
            stanceStuckTicks = 0;
            consumableHeldTicks = 0;
            return;
        }
        consumableHeldTicks++;

        if (bot.method_6115()) stanceStuckTicks = 0;
        else stanceStuckTicks++;

        if (stanceStuckTicks < 50 && consumableHeldTicks < 300) return;

        TellaRix.LOGGER.warn("[TellaRix] '{}' wedged holding {} in combat ({} ticks idle, {} held) \u2014 forced recovery.",
            botName, main.method_7964().getString(), stanceStuckTicks, consumableHeldTicks);
        stanceStuckTicks = 0;
        consumableHeldTicks = 0;

        healingController.forceAbortWithLockout(80);

        mendingController.abortMending();

        predictionWebController.reset();
        headWebController.reset();

        MeleeWeaponGuard.ensureWeapon(bot);
    }

    /**
     * Picks the lowest score across players, bots and hostile mobs; players use targetPriority and
     * mobs use raw distance minus 10 when at 6.0 or less, so both compete on one scale.
     */
    private class_1309 findAutoTarget(EffectiveSettings es, String botName) {
        class_1297 picked = null;
        double bestScore = Double.MAX_VALUE;

        if (es.targetPlayers() || es.targetBots()) {
            for (class_3222 p : server.method_3760().method_14571()) {
                if (!p.method_5805() || p.method_7325()) continue;
                if (es.ignoreCreative() && p.method_68878()) continue;
                if (p.method_5477().getString().equals(botName)) continue;
                if (TeamManager.isAlliedWithBot(botName, p.method_5477().getString())) continue;
                // Players tagged "tellarix" count as bots and are kept only when bot targeting is
                // on; the others only when player targeting is on.
                boolean isBot = McCompat.tags(p).contains("tellarix");
                if (isBot ? !es.targetBots() : !es.targetPlayers()) continue;
                double score = targetPriority(p);
                if (score < bestScore) { bestScore = score; picked = p; }
            }
        }

        // Mobs are searched in the bot's box grown by 64 blocks and must be class_1569 instances.
        if (es.targetMobs() && bot.method_51469() instanceof class_3218 sl) {
            List<class_1308> mobs = sl
                .method_8390(class_1308.class,
                    bot.method_5829().method_1014(64.0), m -> m.method_5805() && m instanceof class_1569);
            for (class_1308 mob : mobs) {
                double score = bot.method_5739(mob);
                if (mob.method_6032() <= 6.0f) score -= 10.0;
                if (score < bestScore) { bestScore = score; picked = mob; }
            }
        }
        return (class_1309) picked;
    }

    /**
     * FFA targeting takes any live non-spectator non-allied player, bots included, by
     * targetPriority.
     */
    private class_1309 findFfaTarget(String botName, EffectiveSettings es) {
        class_1309 best = null;
        double bestScore = Double.MAX_VALUE;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805() || p.method_7325()) continue;
            if (es.ignoreCreative() && p.method_68878()) continue;
            if (p.method_5477().getString().equals(botName)) continue;
            if (TeamManager.isAlliedWithBot(botName, p.method_5477().getString())) continue;
            double score = targetPriority(p);
            if (score < bestScore) { bestScore = score; best = p; }
        }
        return best;
    }

    /**
     * Geared means a sword, axe or mace in the 36 main slots plus at least two armor pieces
     * counted across the four worn slots and the inventory.
     */
    private boolean ffaGeared() {
        class_1661 inv = bot.method_31548();
        boolean weapon = false; int armor = 0;
        for (class_1304 s : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166})
            if (!bot.method_6118(s).method_7960()) armor++;
        for (int i = 0; i < 36; i++) {
            class_1799 st = inv.method_5438(i);
            if (st.method_7960()) continue;
            WeaponSelector.WeaponType t = WeaponSelector.getType(st);
            if (t == WeaponSelector.WeaponType.SWORD || t == WeaponSelector.WeaponType.AXE
                    || t == WeaponSelector.WeaponType.MACE) {
                weapon = true;
            } else if (ArmorEvaluator.isArmor(st)) {
                armor++;
            }
        }
        return weapon && armor >= 2;
    }

    /**
     * Claims and empties one chest at a time; returns true whenever it used the tick, false when
     * no chest is known. The claim is renewed to now+40 each tick, so it expires 40 ticks after
     * the bot stops working the chest.
     */
    private boolean tickFfaLoot() {
        // A chest that was emptied by someone else or broken is released and marked looted before
        // a new one is sought.
        if (ffaChestTarget != null && !isLootableChest(ffaChestTarget)) releaseChest(true);
        if (ffaChestTarget == null) {
            // With no chest, a search runs when the cooldown is zero and then waits 10 ticks, so
            // searches happen every 11th tick.
            if (ffaRescanCooldown > 0) ffaRescanCooldown--;
            else { ffaChestTarget = findNearestLootChest(); ffaRescanCooldown = 10; }
        }
        if (ffaChestTarget == null) return false;
        long now = bot.method_51469().method_75260();
        ffaChestClaims.computeIfAbsent(ffaChestTarget.method_10063(), k -> new ConcurrentHashMap<>())
                .put(botName, now + 40L);
        class_243 c = class_243.method_24953(ffaChestTarget);
        // The bot sprints and hops to within 2.6 blocks of the chest centre before looting.
        if (bot.method_73189().method_1022(c) > 2.6) {
            pathFollower.chase(c);
            bot.method_5728(true);
            bunnyHopController.tick(true);
            return true;
        }
        pathFollower.reset();
        lookAtChest(ffaChestTarget);

        if (!ffaChestOpened) { setChestOpen(ffaChestTarget, true); ffaChestOpened = true; }

        maybeDeclutter();
        // With an axe in hand, break the chest instead of looting it further.
        int invAxe = findInvAxeSlot();
        if (invAxe >= 0) {
            class_1661 axInv = bot.method_31548();
            axInv.field_7545 = InventoryUtils.moveToHotbarSafe(axInv, invAxe);
            bot.method_6104(class_1268.field_5808);
            if (++ffaBreakTicks >= FFA_CHEST_BREAK_TICKS) {
                class_2338 pos = ffaChestTarget;
                releaseChest(true);
                bot.method_51469().method_8651(pos, true, bot);
                ffaBreakTicks = 0;
            }
            return true;
        }
        // Each taken item starts a 2-tick wait; an axe is taken before any other stack, and an
        // empty chest is released and marked looted.
        if (ffaLootCooldown > 0) { ffaLootCooldown--; return true; }
        if (lootAxeFromChest(ffaChestTarget)) { ffaLootCooldown = FFA_LOOT_INTERVAL; return true; }
        if (lootOneStack(ffaChestTarget)) { ffaLootCooldown = FFA_LOOT_INTERVAL; return true; }
        releaseChest(true);
        return true;
    }

    /**
     * Searches the 36 main slots for the first axe-type stack.
     */
    private int findInvAxeSlot() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++)
            if (WeaponSelector.getType(inv.method_5438(i)) == WeaponSelector.WeaponType.AXE) return i;
        return -1;
    }

    /**
     * Takes the first axe-type stack from the container into the inventory; any part that does not
     * fit is written back, and an empty remainder leaves the chest slot empty.
     */
    private boolean lootAxeFromChest(class_2338 pos) {
        class_2586 be = bot.method_51469().method_8321(pos);
        if (!(be instanceof class_1263 c)) return false;
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < c.method_5439(); i++) {
            class_1799 st = c.method_5438(i);
            if (st.method_7960() || WeaponSelector.getType(st) != WeaponSelector.WeaponType.AXE) continue;
            class_1799 moving = st.method_7972();
            inv.method_7394(moving);
            c.method_5447(i, moving.method_7960() ? class_1799.field_8037 : moving);
            c.method_5431();
            bot.method_6104(class_1268.field_5808);
            return true;
        }
        return false;
    }

    /**
     * Closes the chest if this bot opened it and removes its claim, dropping the chest's claim map
     * once empty so ffaOtherClaimants sees no stale key.
     */
    private void releaseChest(boolean markLooted) {
        if (ffaChestTarget == null) return;
        if (ffaChestOpened) { setChestOpen(ffaChestTarget, false); ffaChestOpened = false; }
        long key = ffaChestTarget.method_10063();
        Map<String, Long> claim = ffaChestClaims.get(key);
        if (claim != null) { claim.remove(botName); if (claim.isEmpty()) ffaChestClaims.remove(key); }
        if (markLooted) ffaLooted.add(key);
        ffaChestTarget = null; ffaLootCooldown = 0; ffaBreakTicks = 0;
    }

    /**
     * Drops any chest claim without marking it looted and resets the restock controller, so a
     * removed bot leaves nothing claimed.
     */
    public void shutdown() {
        releaseChest(false);
        restockController.reset();
    }

    /**
     * Open and close calls are wrapped so any exception from the container is ignored and looting
     * carries on.
     */
    private void setChestOpen(class_2338 pos, boolean open) {
        class_2586 be = bot.method_51469().method_8321(pos);
        if (be instanceof class_1263 c) {
            try { if (open) c.method_5435(bot); else c.method_5432(bot); } catch (Throwable ignored) {}
        }
    }

    /**
     * Only class_2595, class_3719 and class_2627 block entities count as lootable containers.
     */
    private boolean isChestLike(class_2586 be) {
        return be instanceof class_2595
            || be instanceof class_3719
            || be instanceof class_2627;
    }

    private boolean isEmptyContainer(class_1263 c) {
        for (int i = 0; i < c.method_5439(); i++) if (!c.method_5438(i).method_7960()) return false;
        return true;
    }

    /**
     * A chest is lootable when not yet marked looted, still a chest-like container and holding at
     * least one non-empty stack.
     */
    private boolean isLootableChest(class_2338 pos) {
        if (ffaLooted.contains(pos.method_10063())) return false;
        class_2586 be = bot.method_51469().method_8321(pos);
        return isChestLike(be) && be instanceof class_1263 c && !isEmptyContainer(c);
    }

    /**
     * Scans block entities in the 7 by 7 chunks around the bot (offsets -3 to 3), skipping looted,
     * empty and fully claimed chests, and keeps the nearest within 48 blocks (2304 squared).
     * Unloaded chunks are skipped.
     */
    private class_2338 findNearestLootChest() {
        if (bot.method_51469() instanceof class_3218 sl) {
            int cx = bot.method_24515().method_10263() >> 4, cz = bot.method_24515().method_10260() >> 4;
            class_2338 botPos = bot.method_24515();
            long now = sl.method_75260();
            class_2338 best = null; double bestD = 48 * 48;
            for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) {
                class_2818 chunk = sl.method_14178().method_21730(cx + dx, cz + dz);
                if (chunk == null) continue;
                for (Map.Entry<class_2338, class_2586> e : chunk.method_12214().entrySet()) {
                    class_2338 p = e.getKey();
                    long key = p.method_10063();
                    if (ffaLooted.contains(key) || ffaOtherClaimants(key, now, botName) >= MAX_BOTS_PER_CHEST) continue;
                    class_2586 be = e.getValue();
                    if (!isChestLike(be) || !(be instanceof class_1263 c) || isEmptyContainer(c)) continue;
                    double d = botPos.method_10262(p);
                    if (d < bestD) { bestD = d; best = p.method_10062(); }
                }
            }
            return best;
        }
        return null;
    }

    /**
     * Moves the first non-empty stack into the inventory, writes any remainder back, then
     * re-equips armor in case the stack was armor.
     */
    private boolean lootOneStack(class_2338 pos) {
        class_2586 be = bot.method_51469().method_8321(pos);
        if (!(be instanceof class_1263 c)) return false;
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < c.method_5439(); i++) {
            class_1799 st = c.method_5438(i);
            if (st.method_7960()) continue;
            class_1799 moving = st.method_7972();
            inv.method_7394(moving);
            c.method_5447(i, moving.method_7960() ? class_1799.field_8037 : moving);
            c.method_5431();
            bot.method_6104(class_1268.field_5808);
            armorManager.equipFromInventory();
            return true;
        }
        return false;
    }

    /**
     * Example: a chest centre 1 block east and level gives dx 1, dz 0, yaw atan2(-1, 0) = -90 and
     * pitch 0; body yaw is set to match.
     */
    private void lookAtChest(class_2338 pos) {
        class_243 eye = bot.method_33571();
        double dx = pos.method_10263() + 0.5 - eye.field_1352, dy = pos.method_10264() + 0.5 - eye.field_1351, dz = pos.method_10260() + 0.5 - eye.field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, horiz)));
        bot.field_6241 = bot.method_36454();
    }

    /**
     * Walks to the nearest drop within 16 blocks until within 1.2, then re-equips armor; a geared
     * bot ignores drops while any enemy is within 8.
     */
    private boolean tickFfaPickup(boolean geared) {
        if (!EffectiveSettings.of(botName).pickupLoot()) return false;
        class_1542 drop = findNearbyDrop();
        if (drop == null) return false;
        if (geared && enemyWithin(8.0)) return false;
        class_243 dpos = drop.method_73189();
        if (bot.method_73189().method_1022(dpos) > 1.2) {
            pathFollower.chase(dpos, dpos);
            return true;
        }
        pathFollower.reset();
        maybeDeclutter();
        armorManager.equipFromInventory();
        return true;
    }

    /**
     * Only acts when method_7376() is negative; after a drop it looks again in 20 ticks, otherwise
     * in 100.
     */
    private void maybeDeclutter() {
        if (ffaDropCooldown > 0) { ffaDropCooldown--; return; }
        if (bot.method_31548().method_7376() >= 0) return;
        ffaDropCooldown = ffaDropJunk() ? 20 : 100;
    }

    /**
     * First pass keeps, per weapon type, the slot with the highest score (scoreMace for maces);
     * second pass tosses every other weapon of that type; third pass tosses inventory armor that
     * scores no better than what is worn in its slot.
     */
    private boolean ffaDropJunk() {
        class_1661 inv = bot.method_31548();
        boolean dropped = false;
        EnumMap<WeaponSelector.WeaponType, Integer> bestSlot = new EnumMap<>(WeaponSelector.WeaponType.class);
        EnumMap<WeaponSelector.WeaponType, Double> bestScore = new EnumMap<>(WeaponSelector.WeaponType.class);
        for (int i = 0; i < 36; i++) {
            class_1799 st = inv.method_5438(i);
            if (st.method_7960()) continue;
            WeaponSelector.WeaponType t = WeaponSelector.getType(st);
            if (t == WeaponSelector.WeaponType.OTHER || t == WeaponSelector.WeaponType.EMPTY) continue;
            double sc = t == WeaponSelector.WeaponType.MACE
                    ? ItemEvaluator.scoreMace(st) : ItemEvaluator.scoreWeapon(st);
            Double prev = bestScore.get(t);
            if (prev == null || sc > prev) { bestScore.put(t, sc); bestSlot.put(t, i); }
        }
        for (int i = 0; i < 36; i++) {
            class_1799 st = inv.method_5438(i);
            if (st.method_7960()) continue;
            WeaponSelector.WeaponType t = WeaponSelector.getType(st);
            if (t == WeaponSelector.WeaponType.OTHER || t == WeaponSelector.WeaponType.EMPTY) continue;
            Integer keep = bestSlot.get(t);
            if (keep != null && keep != i) { tossSlot(i); dropped = true; }
        }
        for (int i = 0; i < 36; i++) {
            class_1799 st = inv.method_5438(i);
            if (st.method_7960() || !ArmorEvaluator.isArmor(st)) continue;
            class_1304 slot = ArmorEvaluator.getSlot(st);
            if (slot == null) continue;
            class_1799 worn = bot.method_6118(slot);
            if (!worn.method_7960() && ArmorEvaluator.score(st) <= ArmorEvaluator.score(worn)) {
                tossSlot(i); dropped = true;
            }
        }
        return dropped;
    }

    /**
     * Empties the slot before dropping its stack and records the dropped entity's UUID so the
     * pickup searches skip it.
     */
    private void tossSlot(int slot) {
        class_1661 inv = bot.method_31548();
        class_1799 st = inv.method_5438(slot);
        if (st.method_7960()) return;
        inv.method_5447(slot, class_1799.field_8037);
        class_1542 ent = bot.method_7329(st, true, false);
        if (ent != null) {
            if (ownJunkDrops.size() > 64) ownJunkDrops.clear();
            ownJunkDrops.add(ent.method_5667());
        }
        bot.method_6104(class_1268.field_5808);
    }

    /**
     * Collects drops within a 10-block cube around where the target died; it stops for good when
     * none remain and pauses while an enemy is within 8.
     */
    private boolean tickKillLootPickup() {
        if (killLootPos == null) { killLootTicks = 0; return false; }
        if (!EffectiveSettings.of(botName).pickupLoot()) return false;
        if (enemyWithin(8.0)) return false;
        class_1542 drop = findDropNear(killLootPos, 10.0);
        if (drop == null) { killLootTicks = 0; killLootPos = null; return false; }
        class_243 dpos = drop.method_73189();
        if (bot.method_73189().method_1022(dpos) > 1.2) {
            pathFollower.chase(dpos, dpos);
            bot.method_5728(true);
            return true;
        }
        pathFollower.reset();
        armorManager.equipFromInventory();
        return true;
    }

    /**
     * Searches the cube from center minus r to center plus r and returns the closest live item
     * that passes method_6977() and was not tossed by this bot.
     */
    private class_1542 findDropNear(class_243 center, double r) {
        if (bot.method_51469() instanceof class_3218 sl) {
            List<class_1542> items = sl.method_8390(
                class_1542.class,
                new class_238(center.method_1023(r, r, r), center.method_1031(r, r, r)),
                item -> item.method_5805() && !item.method_6977() && !ownJunkDrops.contains(item.method_5667()));
            class_1542 best = null; double bestD = Double.MAX_VALUE;
            for (class_1542 it : items) {
                double d = bot.method_5858(it);
                if (d < bestD) { bestD = d; best = it; }
            }
            return best;
        }
        return null;
    }

    private class_1542 findNearbyDrop() {
        if (bot.method_51469() instanceof class_3218 sl) {
            List<class_1542> items = sl.method_8390(
                class_1542.class, bot.method_5829().method_1014(16.0),
                item -> item.method_5805() && !item.method_6977() && !ownJunkDrops.contains(item.method_5667()));
            class_1542 best = null; double bestD = Double.MAX_VALUE;
            for (class_1542 it : items) {
                double d = bot.method_5858(it);
                if (d < bestD) { bestD = d; best = it; }
            }
            return best;
        }
        return null;
    }

    /**
     * True when any live non-spectator, non-allied other player is within r; creatives are skipped
     * when the setting ignores them.
     */
    private boolean enemyWithin(double r) {
        EffectiveSettings es = EffectiveSettings.of(botName);
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805() || p.method_7325()) continue;
            if (es.ignoreCreative() && p.method_68878()) continue;
            if (p.method_5477().getString().equals(botName)) continue;
            if (TeamManager.isAlliedWithBot(botName, p.method_5477().getString())) continue;
            if (bot.method_5739(p) <= r) return true;
        }
        return false;
    }

    private class_1309 resolveMobRevenge() {
        if (revengeMobTarget == null) return null;
        if (!revengeMobTarget.method_5805()) { revengeMobTarget = null; return null; }
        return revengeMobTarget;
    }

    /**
     * A revenge name is dropped when it no longer resolves, is a spectator, is creative and
     * ignored, or is an ally; a dead player keeps the name so revenge resumes after respawn.
     */
    private class_3222 resolveRevenge(EffectiveSettings es) {
        if (revengeTargetName == null) return null;
        class_3222 sp = BotManager.resolveOtherPlayerByName(server, bot, revengeTargetName);
        if (sp == null || sp.method_7325()) { revengeTargetName = null; return null; }
        if (es.ignoreCreative() && sp.method_68878()) { revengeTargetName = null; return null; }
        if (!sp.method_5805()) return null;
        if (TeamManager.isAlliedWithBot(botName, sp.method_5477().getString())) {
            revengeTargetName = null; return null;
        }
        return sp;
    }

    private class_3222 resolveSpecificTeamTarget(
        TeamManager.BotTeam team, EffectiveSettings es, String botName
    ) {

        // A pinned target is tried as a human first, then as any other player, and falls back to
        // the nearest allowed name when invalid.
        String pinned = TeamManager.getAssignedTarget(botName);
        if (pinned != null) {
            class_3222 sp = BotManager.resolveNonBotPlayerByName(server, pinned);
            if (sp == null) sp = BotManager.resolveOtherPlayerByName(server, bot, pinned);
            if (sp != null && sp.method_5805() && !sp.method_7325()
                && (!es.ignoreCreative() || !sp.method_68878())
                && !TeamManager.isAlliedWithBot(botName, sp.method_5477().getString()))
                return sp;
        }
        return nearestPlayer(team.getTargetNames(), es, botName);
    }

    /**
     * allowed == null means any player; bots tagged "tellarix" are only taken when named in
     * allowed.
     */
    private class_3222 nearestPlayer(Set<String> allowed, EffectiveSettings es, String botName) {
        boolean ignoreCreative = es.ignoreCreative();

        TeamManager.BotTeam myTeam = TeamManager.getTeamForBot(botName);
        class_3222 best = null;
        double bestPriority = Double.MAX_VALUE;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805() || p.method_7325()) continue;
            if (ignoreCreative && p.method_68878()) continue;
            String pName = p.method_5477().getString();

            // Other bots are only targeted when explicitly listed.
            if (McCompat.tags(p).contains("tellarix")) {
                if (allowed == null || !TeamManager.targetNamesContains(allowed, pName)) continue;
            }

            if (myTeam != null && TeamManager.isAlliedWithBot(botName, pName)) continue;

            if (allowed != null && !TeamManager.targetNamesContains(allowed, pName)) continue;
            double priority = targetPriority(p);
            if (priority < bestPriority) { bestPriority = priority; best = p; }
        }
        return best;
    }

    /**
     * Picks the best-priority player whose team is listed in targetTeamNames and differs from
     * ownTeamName; players on no team are never chosen.
     */
    private class_3222 nearestFromTargetTeams(String ownTeamName, Set<String> targetTeamNames, EffectiveSettings es) {
        if (targetTeamNames == null || targetTeamNames.isEmpty()) return null;
        return server.method_3760().method_14571().stream()
            .filter(p -> p.method_5805() && !p.method_7325())
            .filter(p -> !p.method_5477().getString().equals(botName))
            .filter(p -> !es.ignoreCreative() || !p.method_68878())
            .filter(p -> {
                TeamManager.BotTeam targetTeam =
                    TeamManager.getTeamForMember(p.method_5477().getString());
                if (targetTeam == null) return false;
                if (targetTeam.getName().equals(ownTeamName)) return false;
                return targetTeamNames.contains(targetTeam.getName());
            })
            .min(Comparator.comparingDouble(p -> targetPriority(p)))
            .orElse(null);
    }

    // Lower is better: distance, minus bonuses for consuming or low-health players.
    private double targetPriority(class_3222 p) {
        // Example: a player 8 blocks away using a stack with component field_50075 and at 5.0
        // scores 8 - 20 - 10 = -22 and beats a healthy idle player 2 blocks away.
        double score = bot.method_5739(p);
        if (p.method_6115()) {
            class_1799 used = p.method_6030();
            boolean isConsuming = used.method_58694(class_9334.field_50075) != null
                    || used.method_31574(class_1802.field_8574);
            if (isConsuming) score -= 20.0;
        }
        if (p.method_6032() <= 6.0f) score -= 10.0;
        return score;
    }
    /**
     * The exact angles to the target from the last aimAtTarget, used by the swing methods so a
     * swing hits straight even when the head is offset for strafing.
     */
    private float straightYaw = 0f;
    private float straightPitch = 0f;
    /**
     * A feint lasts 3 to 6 ticks and the next one may start 25 ticks later.
     */
    private static final int FEINT_DURATION_MIN = 3;
    private static final int FEINT_DURATION_MAX = 6;
    private static final int FEINT_COOLDOWN = 25;

    /**
     * Pitch is set at once while head yaw turns at most 32 degrees per call; body yaw is left
     * alone.
     */
    private void lookAtTarget() {
        if (target == null) return;

        float[] angles = BotMath.getAngles(
            bot.method_33571().field_1352, bot.method_33571().field_1351, bot.method_33571().field_1350,
            target.method_23317(), target.method_23320(), target.method_23321()
        );

        bot.method_36457(angles[1]);

        float headYaw = BotMath.smoothYawToward(bot.method_5791(), angles[0], AIM_HEAD_MAX_ROT_PER_TICK);
        bot.method_5847(BotMath.wrapDegrees(headYaw));
    }

    /**
     * Right after a swing it snaps body, head and movement yaw straight on and clears the strafe;
     * otherwise it turns at most 32 degrees a tick and splits movement by the strafe angle, e.g.
     * 30 degrees gives forward 0.866 and strafe 0.5.
     */
    private void aimAtTarget() {
        float[] angles = BotMath.getAngles(
            bot.method_33571().field_1352, bot.method_33571().field_1351, bot.method_33571().field_1350,
            target.method_23317(), target.method_23320(), target.method_23321()
        );
        float yaw = angles[0];
        float pitch = angles[1];
        straightYaw = yaw;
        straightPitch = pitch;
        if (pendingAttack) {
            bot.method_36456(yaw);
            bot.method_36457(pitch);
            bot.method_5847(yaw);
            bot.method_5636(yaw);
            meleeForwardImpulse = 1.0f;
            meleeStrafeImpulse = 0.0f;
            pendingAttack = false;
        } else {
            EffectiveSettings es = EffectiveSettings.of(botName);
            float baseAngle = (float) es.difficultyParams().strafeAngle;
            float strafeAngleDeg = strafeController.getYawOffset(tickCount, baseAngle);
            float rad = (float) Math.toRadians(strafeAngleDeg);
            meleeForwardImpulse = (float) Math.cos(rad);
            meleeStrafeImpulse = (float) Math.sin(rad);
            float lookYaw = BotMath.smoothYawToward(bot.method_5791(), yaw, AIM_HEAD_MAX_ROT_PER_TICK);
            lookYaw = BotMath.wrapDegrees(lookYaw);
            bot.method_36456(lookYaw);
            bot.method_5847(lookYaw);
            bot.method_5636(lookYaw);
            bot.method_36457(pitch);
        }
    }

    private int feintTimer = 0;
    private int feintCooldown = 0;
    private int feintDir = 0;

    /**
     * Movement goes through MeleeWallGuard.deflect, which may change the forward and strafe values
     * before they are sent.
     */
    private void meleeMove(String name, float forward, float strafe) {
        float[] m = MeleeWallGuard.deflect(bot, forward, strafe);
        BotCommands.setMovement(server, name, m[0], m[1]);
    }

    private void meleeBack(String name) {

        // Backing is skipped entirely when the wall guard turns the backward push into zero.
        if (MeleeWallGuard.deflect(bot, -1.0f, 0.0f)[0] == 0.0f) return;

        BotCommands.moveBackward(server, name);
    }

    /**
     * Order of cases: a running feint, then starting a new feint, then combo spacing, then normal
     * strafing with W-tap.
     */
    private void updateCombatMovement(boolean blocking) {
        double dist = bot.method_5739(target);
        float charge = bot.method_7261(0f);
        boolean wtapping = wTap.shouldStopSprint(charge);

        if (feintCooldown > 0) feintCooldown--;

        float targCharge = (target instanceof class_1657 p)
            ? p.method_7261(0f) : 0f;

        if (feintTimer > 0) {
            feintTimer--;
            switch (feintDir) {
                case -1 -> BotCommands.moveLeft(server, botName);
                case 1 -> BotCommands.moveRight(server, botName);
                default -> BotCommands.moveBackward(server, botName);
            }
            bot.method_5728(false);
            return;
        }

        // A feint can start within range when our charge is 0.3 to 0.6, theirs under 0.5 and the
        // roll passes; it moves left, right or back (-1, 1 or 0) with sprint off.
        if (feintCooldown <= 0 && dist <= attackRange && charge >= 0.3f && charge <= 0.6f && targCharge < 0.5f
            && EffectiveSettings.of(botName).roll()) {
            feintTimer = FEINT_DURATION_MIN + RNG.nextInt(FEINT_DURATION_MAX - FEINT_DURATION_MIN + 1);
            feintCooldown = FEINT_COOLDOWN;
            feintDir = RNG.nextInt(3) - 1;
            return;
        }

        if (inCombo) {
            // During a W-tap in a combo the bot backs off from an incoming opponent or stands
            // still otherwise.
            if (wtapping) {

                if (opponentAggressive()) {

                    meleeBack(botName);
                } else {
                    BotCommands.setMovement(server, botName, 0f, 0f);
                }
                bot.method_5728(false);
            } else {

                // In a combo the bot walks in only while farther than COMBO_SPACING, holding a
                // steady gap.
                float fwd = dist > COMBO_SPACING ? 1.0f : 0.0f;
                meleeMove(botName, fwd, 0f);
                bot.method_5728(!blocking);
            }
        } else {

            meleeMove(botName, meleeForwardImpulse, meleeStrafeImpulse);
            bot.method_5728(!wtapping && !blocking);
        }
    }

    /**
     * False when the chest slot holds item field_8833 or any listed item is in the 36 main slots;
     * otherwise the bot counts as a plain sword user and may keep a shield in the offhand.
     */
    private boolean isPureSwordKit() {

        if (bot.method_6118(class_1304.field_6174).method_31574(class_1802.field_8833)) return false;
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960()) continue;
            if (s.method_31574(class_1802.field_49814) || s.method_31574(class_1802.field_8833)
                || s.method_31574(class_1802.field_8301) || s.method_31574(class_1802.field_23141)
                || s.method_31574(class_1802.field_8069))
                return false;
        }
        return true;
    }

    /**
     * True while the target uses a stack with component field_50075 or item field_8574.
     */
    private boolean targetIsEating() {
        if (target != null && target.method_6115()) {
            class_1799 used = target.method_6030();
            return used.method_58694(class_9334.field_50075) != null || used.method_31574(class_1802.field_8574);
        }
        return false;
    }

    /**
     * Only players are checked; two or more empty armor slots out of four count as missing armor.
     */
    private boolean targetArmorMissing(class_1309 t) {
        if (!(t instanceof class_1657)) return false;
        int empty = 0;
        if (t.method_6118(class_1304.field_6169).method_7960()) empty++;
        if (t.method_6118(class_1304.field_6174).method_7960()) empty++;
        if (t.method_6118(class_1304.field_6172).method_7960()) empty++;
        if (t.method_6118(class_1304.field_6166).method_7960()) empty++;
        return empty >= 2;
    }

    /**
     * True when the target is at 6.0 or less, the bot is at or below the retreat threshold, has a
     * totem in the offhand and stands within attackRange + 3.0; healing is then skipped to trade
     * hits.
     */
    private boolean totemSacrificeActive(class_1309 t) {
        return t != null && t.method_5805() && t.method_6032() <= 6.0f
            && bot.method_6032() <= (float) (effectiveSettings.retreatHealthHearts() * 2.0)
            && offhandManager.hasTotemInOffhand()
            && bot.method_5739(t) <= attackRange + 3.0;
    }

    /**
     * Example: boost 0.05 with a high-ping target gives 0.9 + 0.05 + 0.08 = 1.03, capped at 1.0.
     */
    private float comboFireAt() {

        float at = 0.9f + comboCadenceBoost + (targetHighPing ? 0.08f : 0f);
        return Math.min(at, 1.0f);
    }

    /**
     * Holds a swing only in a hit-select cycle, while fewer than 4 + jrJitter ticks have been
     * held, against a player whose charge is at least 0.85 or who jump-resets often, within reach
     * plus 0.2.
     */
    private boolean shouldHoldSwing() {

        if (!hitSelectThisCycle) return false;

        if (hitSelectHold >= 4 + jrJitter) return false;
        if (target instanceof class_1657 tp) {
            boolean imminent = tp.method_7261(0f) >= JR_CHARGE_THRESHOLD;
            return (imminent || oppJumpResets >= 2) && bot.method_5739(target) <= attackRange + 0.2;
        }
        return false;
    }

    /**
     * Fleeing means horizontal speed at least 0.12 pointing within 60 degrees of straight away
     * from the bot (cosine above 0.5).
     */
    private boolean targetFleeing() {
        if (target == null) return false;
        class_243 tv = target.method_18798();
        double sp = Math.sqrt(tv.field_1352 * tv.field_1352 + tv.field_1350 * tv.field_1350);
        if (sp < 0.12) return false;
        double dx = target.method_23317() - bot.method_23317(), dz = target.method_23321() - bot.method_23321();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 0.01) return false;
        return (tv.field_1352 * dx + tv.field_1350 * dz) / (sp * len) > 0.5;
    }

    private boolean targetFinishable() {
        return target != null && target.method_6032() <= FINISH_HP && targetFleeing();
    }

    /**
     * Checks only the block at the target's feet against class_2246.field_10343.
     */
    private boolean targetIsInWeb() {
        if (target == null) return false;
        class_2338 pos = class_2338.method_49637(
            target.method_23317(), target.method_23318(), target.method_23321());
        return bot.method_51469().method_8320(pos).method_27852(class_2246.field_10343);
    }

    private boolean botIsInWeb() {
        return WebDetect.touchingWeb(bot);
    }

    private int rollReactionDelay() {
        return EffectiveSettings.of(botName).difficultyParams().rollReactionTicks(RNG);
    }

    /**
     * The first call at full charge rolls a reaction delay; the swing is allowed only after that
     * many calls, and the delay resets for the next cycle.
     */
    private boolean readyToFire(float charge, float threshold) {
        if (charge < threshold) return false;
        if (reactionCountdown == -1) reactionCountdown = rollReactionDelay();
        if (reactionCountdown > 0) { reactionCountdown--; return false; }
        reactionCountdown = -1;
        return true;
    }

    /**
     * With probability missChance the swing is turned off target by up to 8 degrees of yaw and 6
     * of pitch either way, with pitch clamped to -90..90.
     */
    private float[] pickSwingRotation(EffectiveSettings es) {
        float yaw = straightYaw;
        float pitch = straightPitch;
        float p = (float) es.difficultyParams().missChance;
        swingIsMiss = false;
        if (p <= 0f || RNG.nextFloat() >= p) return new float[]{yaw, pitch};
        swingIsMiss = true;
        float yawOff = (RNG.nextFloat() - 0.5f) * 16.0f;
        float pitOff = (RNG.nextFloat() - 0.5f) * 12.0f;
        return new float[]{BotMath.wrapDegrees(yaw + yawOff),
            Math.max(-90f, Math.min(90f, pitch + pitOff))};
    }

    private void sprintOffForCrit() {
        bot.method_5728(false);
        BotCommands.setSprinting(server, botName, false);
    }

    /**
     * Moving average of approach signals; each tick keeps 97% of the old value and adds 3% of the
     * new signal.
     */
    private double adaptiveScore = 0.0;

    private static final int CPVP_ANCHOR_MIN_GAP_TICKS = 25;

    /**
     * Signals: +1 when the target closes faster than 0.1, -1 when it backs away faster than 0.1,
     * +0.8 while the bot is being hit, -1.2 while the target eats. A losing bot resolves to SAFE;
     * outside the -0.2..0.2 band the result is AGGRESSIVE, inside it DEFAULT. Example: a steady +1
     * signal from 0 passes 0.2 after about 8 ticks.
     */
    private void updateAdaptiveStyle(class_1309 target) {
        if (BotSettings.playStyleFor(botName) != BotSettings.PlayStyle.ADAPTIVE) return;
        if (target == null) return;
        double dx = bot.method_23317() - target.method_23317(), dz = bot.method_23321() - target.method_23321();
        double len = Math.hypot(dx, dz);
        double signal = 0.0;
        if (len > 0.01) {
            class_243 v = target.method_18798();
            double closing = (v.field_1352 * dx + v.field_1350 * dz) / len;
            if (closing > 0.1) signal += 1.0;
            else if (closing < -0.1) signal -= 1.0;
        }
        if (comboLockHits > 0) signal += 0.8;
        if (targetIsEating()) signal -= 1.2;
        adaptiveScore = adaptiveScore * 0.97 + signal * 0.03;
        float botHp = bot.method_6032(), targetHp = target.method_6032();
        boolean losing = botHp <= 12f || (botHp + 6f < targetHp) || comboLockHits >= COMBO_LOCK_HITS;
        BotSettings.PlayStyle resolved;
        if (losing) resolved = BotSettings.PlayStyle.SAFE;
        else if (adaptiveScore > 0.2) resolved = BotSettings.PlayStyle.AGGRESSIVE;
        else if (adaptiveScore < -0.2) resolved = BotSettings.PlayStyle.AGGRESSIVE;
        else resolved = BotSettings.PlayStyle.DEFAULT;
        BotSettings.setAdaptiveResolved(botName, resolved);
    }

    /**
     * Attacks directly within attackRange + 1.0 when method_6057 passes, spawns 14 particles at
     * half height and calls method_7277; a rolled miss only swings and calls method_7350.
     */
    private void critSwingNow(EffectiveSettings es, class_1309 target) {
        EquipmentSync.syncNow(bot);
        float[] rot = pickSwingRotation(es);
        bot.method_36456(rot[0]);
        bot.method_36457(rot[1]);
        bot.method_5847(rot[0]);
        bot.method_5636(rot[0]);
        sprintOffForCrit();
        if (swingIsMiss) {
            bot.method_6104(class_1268.field_5808);
            bot.method_7350();
        } else {
            boolean inReach = bot.method_5739(target) <= attackRange + 1.0 && bot.method_6057(target);
            if (inReach) {
                bot.method_7324(target);
                if (bot.method_51469() instanceof class_3218 sl) {
                    sl.method_65096(class_2398.field_11205,
                        target.method_23317(), target.method_23323(0.5), target.method_23321(),
                        14, target.method_17681() * 0.4, target.method_17682() * 0.3, target.method_17681() * 0.4, 0.15);
                }
                bot.method_7277(target);
            }
            bot.method_6104(class_1268.field_5808);
        }
        pendingAttack = true;
        wTap.onAttack();
        strafeController.onAttack();
        afterAttackBlockhit();
    }

    /**
     * Same aiming as critSwingNow, but a non-miss hit goes through BotCommands.attackOnce instead
     * of a direct attack.
     */
    private void orientAndSwing(EffectiveSettings es) {
        EquipmentSync.syncNow(bot);
        float[] rot = pickSwingRotation(es);
        bot.method_36456(rot[0]);
        bot.method_36457(rot[1]);
        bot.method_5847(rot[0]);
        bot.method_5636(rot[0]);
        if (swingIsMiss) {
            bot.method_6104(class_1268.field_5808);
            bot.method_7350();
        } else {
            BotCommands.attackOnce(server, botName);
        }
        pendingAttack = true;
        wTap.onAttack();
        strafeController.onAttack();
        afterAttackBlockhit();
    }

    /**
     * Gates in order: held item fit for melee, facing within 60 degrees, method_6057, the mace
     * fall-bonus gate, then the moving reach from swingReach; losing reach also cancels a crit
     * jump.
     */
    private void tryAttack(WeaponSelector.WeaponType weapon) {

        if (target == null) return;
        class_1799 heldItem = bot.method_6047();
        WeaponSelector.WeaponType heldType = WeaponSelector.getType(heldItem);
        boolean meleeCapable = heldType == WeaponSelector.WeaponType.SWORD
                            || heldType == WeaponSelector.WeaponType.AXE
                            || heldType == WeaponSelector.WeaponType.MACE
                            || heldType == WeaponSelector.WeaponType.EMPTY
                            || heldItem.method_31574(class_1802.field_8547);
        if (!meleeCapable) return;
        if (!isFacingTarget()) return;
        if (!bot.method_6057(target)) return;
        if (weapon == WeaponSelector.WeaponType.MACE
                && !MaceSmashGates.botMayUseSmashFallBonus(bot)) {
            return;
        }

        EffectiveSettings esForAim = EffectiveSettings.of(botName);
        float charge = bot.method_7261(0f);
        swingReach.tick(charge, attackRange, esForAim.difficultyParams().reachFlips);
        if (bot.method_5739(target) > swingReach.get(attackRange)) {
            jumpedForCrit = false;
            return;
        }

        boolean targetInWeb = targetIsInWeb();

        Move move = decideMove(weapon, charge, esForAim);
        switch (move) {
            case AXE_FLICK -> doAxeFlick(weapon, charge, botName, esForAim, targetInWeb);
            case AXE_DISABLE -> doAxeDisable(weapon, charge, botName, esForAim, targetInWeb);
            case AUTO_CRIT -> doAutoCrit(weapon, charge, botName, esForAim, targetInWeb);
            case MIRROR_PUNISH -> doMirrorPunish(weapon, charge, botName, esForAim, targetInWeb);
            case ANSWER_SWING -> doAnswerSwing(weapon, charge, botName, esForAim, targetInWeb);
            case COMBO -> doCombo(weapon, charge, botName, esForAim, targetInWeb);
            case CRIT_PHASE2 -> doCritPhase2(weapon, charge, botName, esForAim, targetInWeb);
            case SWEEP -> doSweep(weapon, charge, botName, esForAim, targetInWeb);
            case PIN_FLEEING -> doPinFleeing(weapon, charge, botName, esForAim, targetInWeb);
            case CRIT_JUMP -> doCritJump(weapon, charge, botName, esForAim, targetInWeb);
            case FALLBACK -> doFallback(weapon, charge, botName, esForAim, targetInWeb);
            case HOLD -> { }
        }
    }

/**
 * decideMove does not check these in declaration order; its own order sets their priority.
 */
private enum Move {
        AXE_FLICK,
        AXE_DISABLE,
        AUTO_CRIT,
        MIRROR_PUNISH,
        ANSWER_SWING,
        COMBO,
        CRIT_PHASE2,
        SWEEP,
        PIN_FLEEING,
        CRIT_JUMP,
        FALLBACK,
        HOLD
    }

    /**
     * Returns the first hotbar axe slot or -1.
     */
    private int flickAxeSlot() {
        for (int i = 0; i < 9; i++) {
            if (WeaponSelector.getType(bot.method_31548().method_5438(i)) == WeaponSelector.WeaponType.AXE) return i;
        }
        return -1;
    }

    /**
     * Priority: axe flick and axe disable against shields, auto-crit, mirror punish, answer swing,
     * crit jump when being combo'd (accuracy roll), finishing a fleeing target, an ongoing combo,
     * the second phase of a crit jump, then sweep with two or more enemies, pin, holding an axe on
     * a shield, crit jump and finally the plain swing. maybeStartCombo may switch combo on for the
     * next tick.
     */
    private Move decideMove(WeaponSelector.WeaponType weapon, float charge, EffectiveSettings esForAim) {

        if (weapon == WeaponSelector.WeaponType.SWORD && target.method_6039() && axeController.seesShieldNow()
                && axeController.shouldDisableNow(charge, esForAim) && flickAxeSlot() >= 0) {
            return Move.AXE_FLICK;
        }
        if (weapon == WeaponSelector.WeaponType.AXE && target.method_6039()
                && axeController.shouldDisableNow(charge, esForAim)) {
            return Move.AXE_DISABLE;
        }

        if (weapon == WeaponSelector.WeaponType.SWORD && autoCritWindow > 0 && !inCombo && !jumpedForCrit
                && bot.method_24828() && canAttemptCrit() && charge >= 0.95f) {
            return Move.AUTO_CRIT;
        }

        if (weapon == WeaponSelector.WeaponType.SWORD && mirrorPunishWindow > 0 && !inCombo && !jumpedForCrit
                && !target.method_6039() && bot.method_24828() && charge >= 0.95f) {
            return Move.MIRROR_PUNISH;
        }

        if (weapon == WeaponSelector.WeaponType.SWORD && answerSwingWindow > 0 && !inCombo && !jumpedForCrit
                && !target.method_6039() && bot.method_24828() && charge >= 0.95f) {
            return Move.ANSWER_SWING;
        }

        if (!jumpedForCrit && weapon == WeaponSelector.WeaponType.SWORD
                && fightState.beingCombod() && canAttemptCrit()
                && RNG.nextDouble() < effectiveSettings.difficultyParams().accuracy) {
            inCombo = false; comboHitsLeft = 0;
            return Move.CRIT_JUMP;
        }

        if (!jumpedForCrit && targetFinishable()) {
            inCombo = false; comboHitsLeft = 0;
            if (canAttemptCrit()) return Move.CRIT_JUMP;
            if (weapon == WeaponSelector.WeaponType.SWORD && bot.method_24828() && charge >= 0.95f) {
                return Move.PIN_FLEEING;
            }
        }

        if (inCombo && !jumpedForCrit) return Move.COMBO;

        if (jumpedForCrit) return Move.CRIT_PHASE2;

        maybeStartCombo();

        if (weapon == WeaponSelector.WeaponType.SWORD && bot.method_24828() && countNearbyEnemies() >= 2) {
            return Move.SWEEP;
        }

        if (weapon == WeaponSelector.WeaponType.SWORD && bot.method_24828() && charge >= 0.95f && targetFinishable()) {
            return Move.PIN_FLEEING;
        }

        if (weapon == WeaponSelector.WeaponType.AXE && target.method_6039()) {
            return Move.HOLD;
        }

        if (canAttemptCrit()) return Move.CRIT_JUMP;

        return Move.FALLBACK;
    }

    /**
     * Cornered or ledge-bound targets get a sprint hit and a 2 to 4 hit combo. Otherwise, at 2.0
     * or more (or very laggy), a sprint hit; a high-ping target near the range edge skips it, and
     * a very laggy target gets the hit without a combo.
     */
    private boolean comboOpener(String name, EffectiveSettings esForAim) {
        if (targetCornered() || targetAtLedge()) {
            BotCommands.setMovement(server, name, 1.0f, 0.0f);
            bot.method_5728(true);
            orientAndSwing(esForAim);
            inCombo = true;
            comboHitsLeft = 2 + RNG.nextInt(3);
            return true;
        }
        boolean veryLaggy = targetPingMs > 200;
        if (bot.method_5739(target) >= 2.0 || veryLaggy) {

            if (targetHighPing && bot.method_5739(target) > attackRange - 0.3) return false;
            BotCommands.setMovement(server, name, 1.0f, 0.0f);
            bot.method_5728(true);
            orientAndSwing(esForAim);
            if (!veryLaggy) {
                sprintHitHold = 2;
                releaseAfterHit = 3;
                inCombo = true;
                comboHitsLeft = 2 + RNG.nextInt(3);
            }
            return true;
        }
        return false;
    }

    /**
     * True while a combo runs and our last hit is within FightState.COMBO_LINK_TICKS.
     */
    private boolean comboShieldLock() {
        return inCombo && fightState.ticksSinceOurHit() <= FightState.COMBO_LINK_TICKS;
    }

    /**
     * Never starts a combo against pings above 200; a started combo has 2 to 5 hits.
     */
    private boolean maybeStartCombo() {
        if (targetPingMs > 200) return false;
        if (shouldStartCombo()) {
            inCombo = true;
            comboHitsLeft = 2 + RNG.nextInt(4);
            return true;
        }
        return false;
    }

    /**
     * The axe is only swung when target.field_6008 is at most 10; the slot goes back to the
     * previous one in the same tick, with equipment synced before and after.
     */
    private void doAxeFlick(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {
        int flickAxe = -1;
        for (int i = 0; i < 9; i++) {
            if (WeaponSelector.getType(bot.method_31548().method_5438(i)) == WeaponSelector.WeaponType.AXE) {
                flickAxe = i;
                break;
            }
        }
        if (flickAxe >= 0) {
            if (target.field_6008 > 10) {
                return;
            }
            // Swap to the axe for a single hit, then back to the previous slot.
            int prevSlot = bot.method_31548().field_7545;
            bot.method_31548().field_7545 = flickAxe;
            EquipmentSync.syncNow(bot);
            bot.method_5728(true);
            bot.method_7324(target);
            bot.method_6104(class_1268.field_5808);
            bot.method_7350();
            bot.method_31548().field_7545 = prevSlot;
            EquipmentSync.syncNow(bot);
            axeController.onDisableSwung();
            return;
        }
    }

    private void doAxeDisable(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {
        bot.method_5728(true);
        orientAndSwing(esForAim);
        axeController.onDisableSwung();
    }

    /**
     * Only jumps; the hit comes later from CRIT_PHASE2 while falling.
     */
    private void doAutoCrit(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {
        autoCritWindow = 0;
        BotCommands.jumpOnce(server, name);
        jumpedForCrit = true;
        critJumpTick = tickCount;
    }

    private void doMirrorPunish(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {
        mirrorPunishWindow = 0;
        shieldController.reset();
        BotCommands.setMovement(server, name, 1.0f, 0.0f);
        bot.method_5728(true);
        orientAndSwing(esForAim);
    }

    /**
     * Answers the target's swing with a sprint hit and starts a 2 to 4 hit combo.
     */
    private void doAnswerSwing(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {
        answerSwingWindow = 0;
        hitSelectHold = 0;
        BotCommands.setMovement(server, name, 1.0f, 0.0f);
        bot.method_5728(true);
        orientAndSwing(esForAim);
        sprintHitHold = 2;
        releaseAfterHit = 3;
        inCombo = true;
        comboHitsLeft = 2 + RNG.nextInt(3);
    }

    /**
     * Fires at comboFireAt() charge, waiting up to 6 ticks for a descending target; each hit uses
     * one of comboHitsLeft.
     */
    private void doCombo(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {
        if (charge >= comboFireAt()) {
            if (targetDescending() && swingHold < GOLDEN_RULE_MAX_WAIT) {
                swingHold++;
                return;
            }
            swingHold = 0;
            BotCommands.setMovement(server, name, 1.0f, 0.0f);
            bot.method_5728(true);
            orientAndSwing(esForAim);
            sprintHitHold = 2;
            releaseAfterHit = 3;
            jumpedForCrit = false;
            comboHitsLeft--;
            if (comboHitsLeft <= 0) inCombo = false;
        }
    }

    /**
     * The jump expires after 15 ticks. A falling swing needs charge 0.92, target.field_6008 at
     * most 2 and no raised shield; a landed crit opens the follow-up and chain windows and may
     * roll the forward hold.
     */
    private void doCritPhase2(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {
        EffectiveSettings critEs = EffectiveSettings.of(name);
        double critVelThreshold = critEs.difficultyParams().critThreshold;
        // Falling means vertical speed below critThreshold, bot.field_6017 above zero and not
        // grounded.
        boolean falling = bot.method_18798().field_1351 < critVelThreshold && bot.field_6017 > 0 && !bot.method_24828();
        if (tickCount - critJumpTick > 15) {
            jumpedForCrit = false;
            return;
        }
        if (falling && charge < CRIT_MIN_CHARGE) return;
        if (falling && (target.field_6008 > 2 || target.method_6039())) return;
        if (falling) {
            critSwingHold = 2;
            critSwingNow(esForAim, target);

            if (esForAim.roll()) noKbHoldW = 5;
            jumpedForCrit = false;
            critFollowUpWindow = CRIT_FOLLOWUP_TICKS;
            critChainWindow = CRIT_CHAIN_TICKS;
        }
    }

    /**
     * Sweeps only at full charge, standing still with sprint off.
     */
    private void doSweep(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {
        if (charge >= 1.0f) {
            sprintOffForCrit();
            BotCommands.setMovement(server, name, 0f, 0f);
            critSwingHold = 2;
            orientAndSwing(esForAim);
            jumpedForCrit = false;
        }
    }

    /**
     * Hits with sprint off while walking forward to keep the fleeing target in reach.
     */
    private void doPinFleeing(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {

        sprintOffForCrit();
        BotCommands.setMovement(server, name, 1.0f, 0.0f);
        critSwingHold = 2;
        orientAndSwing(esForAim);
        jumpedForCrit = false;
    }

    /**
     * Airborne: swing at 0.95 charge once field_6017 is positive. Grounded: jump for a double
     * crit, else jump once charge passes the bar (0.55 in an open window within 3.4, 0.95
     * otherwise) after descend wait, hit-select hold and reaction delay; target.field_6008 above 6
     * blocks it and a combo opener may replace the jump.
     */
    private void doCritJump(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {
        boolean doubleCrit = critFollowUpWindow > 0 && !target.method_24828() && bot.method_5739(target) <= CRIT_PUNISH_RANGE;
        if (!bot.method_24828()) {
            if (charge >= 0.95f && bot.field_6017 > 0) {
                critSwingHold = 2;
                critSwingNow(esForAim, target);

                if (esForAim.roll()) noKbHoldW = 5;
            }
            return;
        }
        if (doubleCrit && charge >= 0.95f) {

            BotCommands.jumpOnce(server, name);
            jumpedForCrit = true;
            critJumpTick = tickCount;
            critFollowUpWindow = 0;
            return;
        }
        if (targetInWeb) return;

        boolean critNow = (critChainWindow > 0 || targetLandWindow > 0 || healPunishWindow > 0
                || armorPunishWindow > 0 || overextendWindow > 0) && bot.method_5739(target) <= CRIT_CHAIN_RANGE;
        if (charge < (critNow ? CRIT_CHAIN_JUMP_CHARGE : 0.95f)) return;

        if (!critNow && targetDescending() && swingHold < GOLDEN_RULE_MAX_WAIT) {
            swingHold++;
            return;
        }

        if (!critNow && shouldHoldSwing()) { hitSelectHold++; return; }

        if (critNow || readyToFire(charge, 0.95f)) {
            hitSelectHold = 0;
            if (target.field_6008 > 6) return;
            swingHold = 0;

            if (!critNow && comboOpener(name, esForAim)) return;
            targetLandWindow = 0;
            BotCommands.jumpOnce(server, name);
            jumpedForCrit = true;
            critJumpTick = tickCount;
        }
    }

    /**
     * The plain swing at 0.95 charge; it waits while the target is in a web and the bot is not.
     */
    private void doFallback(WeaponSelector.WeaponType weapon, float charge, String name, EffectiveSettings esForAim, boolean targetInWeb) {
        jumpedForCrit = false;
        if (targetInWeb && !botIsInWeb()) return;
        if (charge >= 0.95f) {
            if (targetDescending() && swingHold < GOLDEN_RULE_MAX_WAIT) {
                swingHold++;
                return;
            }
            if (readyToFire(charge, 0.95f)) {
                swingHold = 0;
                bot.method_5728(true);
                orientAndSwing(esForAim);
            }
        }
    }

    /**
     * Makes 4 charges from one rod only when the bot holds fewer than 2, counting the offhand.
     * Room exists when the rod stack is a single rod or a slot is empty or holds 60 or fewer
     * charges (so +4 stays at 64 or below); otherwise the output is dropped.
     */
    private void craftWindChargesFromBreezeRods() {
        class_1661 inv = bot.method_31548();
        int wc = 0;
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(class_1802.field_49098)) wc += s.method_7947();
        }
        if (bot.method_6079().method_31574(class_1802.field_49098)) wc += bot.method_6079().method_7947();
        if (wc >= 2) return;

        int rodSlot = -1;
        for (int i = 0; i < 36; i++) if (inv.method_5438(i).method_31574(class_1802.field_49821)) { rodSlot = i; break; }
        if (rodSlot < 0) return;

        boolean room = inv.method_5438(rodSlot).method_7947() == 1;
        if (!room) for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960() || (s.method_31574(class_1802.field_49098) && s.method_7947() <= 60)) { room = true; break; }
        }
        if (!room) return;

        inv.method_5438(rodSlot).method_7934(1);
        class_1799 charges = new class_1799(class_1802.field_49098, 4);
        if (inv.method_5438(rodSlot).method_7960()) { inv.method_5447(rodSlot, charges); return; }
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(class_1802.field_49098) && s.method_7947() <= 60) { s.method_7933(4); return; }
        }
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_7960()) { inv.method_5447(i, charges); return; }
        }
        bot.method_7328(charges, false);
    }

    /**
     * Converts up to 4 logs per call, one log to 4 planks; it stops when no log, no plank type or
     * no room is found, and drops what the inventory cannot take.
     */
    private void craftPlanksFromLogs() {
        class_1661 inv = bot.method_31548();
        class_2378<class_1792> items =
            server.method_30611().method_30530(class_7924.field_41197);
        for (int crafted = 0; crafted < 4; crafted++) {
            int logSlot = -1;
            for (int i = 0; i < 36; i++) if (inv.method_5438(i).method_31573(class_3489.field_15539)) { logSlot = i; break; }
            if (logSlot < 0) return;
            class_1799 log = inv.method_5438(logSlot);
            class_1792 planks = planksFor(items, log);
            if (planks == null) return;
            boolean room = log.method_7947() == 1;
            if (!room) for (int i = 0; i < 36; i++) {
                class_1799 s = inv.method_5438(i);
                if (s.method_7960() || (s.method_31574(planks) && s.method_7947() <= 60)) { room = true; break; }
            }
            if (!room) return;
            log.method_7934(1);
            class_1799 out = new class_1799(planks, 4);
            if (inv.method_5438(logSlot).method_7960()) inv.method_5447(logSlot, out);
            else if (!inv.method_7394(out) && !out.method_7960()) { bot.method_7328(out, false); return; }
        }
    }

    // Maps e.g. "stripped_oak_log" to the "oak_planks" item.
    private static class_1792 planksFor(
            class_2378<class_1792> items, class_1799 log) {
        // A name with no underscore after the first character gives no plank type; a null or
        // field_8162 lookup result is treated as none.
        String path = items.method_10221(log.method_7909()).method_12832();
        if (path.startsWith("stripped_")) path = path.substring("stripped_".length());
        int cut = path.lastIndexOf('_');
        if (cut <= 0) return null;
        class_1792 planks = items.method_63535(
            class_2960.method_60656(path.substring(0, cut) + "_planks"));
        return planks == null || planks == class_1802.field_8162 ? null : planks;
    }

    /**
     * Requests a blockhit window after a swing: 40 ticks in SAFE and DEFENSIVE, 12 in AGGRESSIVE,
     * 30 otherwise, plus 8 for a high-ping target.
     */
    private void afterAttackBlockhit() {
        if (!offhandManager.hasShieldInOffhand()) return;
        int window = switch (effectiveSettings.playStyle()) {
            case SAFE, DEFENSIVE -> 40;
            case AGGRESSIVE -> 12;
            default -> 30;
        };
        if (targetHighPing) window += 8;
        shieldController.requestBlockhit(window);
    }

    /**
     * Descending means airborne with vertical speed below -0.08.
     */
    private boolean targetDescending() {
        return target != null && !target.method_24828() && target.method_18798().field_1351 < -0.08;
    }

    /**
     * Only players count; aggressive means horizontal speed at least 0.03 with a component toward
     * the bot above 0.05.
     */
    private boolean opponentAggressive() {
        if (!(target instanceof class_1657)) return false;
        class_243 tv = target.method_18798();
        double hs = Math.sqrt(tv.field_1352 * tv.field_1352 + tv.field_1350 * tv.field_1350);
        if (hs < 0.03) return false;
        class_243 toBot = bot.method_73189().method_1020(target.method_73189());
        double len = Math.sqrt(toBot.field_1352 * toBot.field_1352 + toBot.field_1350 * toBot.field_1350);
        if (len < 0.001) return false;
        double dot = (tv.field_1352 * toBot.field_1352 + tv.field_1350 * toBot.field_1350) / len;
        return dot > 0.05;
    }

    /**
     * A combo starts only in a fresh cycle, with no crit jump or chain window, within reach plus
     * 0.5, above 3.0, against an unshielded target, with own horizontal speed at most 0.4; when no
     * hit chain is live and a crit is possible, the crit is preferred.
     */
    private boolean shouldStartCombo() {
        if (target == null) return false;

        if (!comboThisCycle) return false;

        if (jumpedForCrit || critChainWindow > 0) return false;

        boolean chainLive = fightState.comboHits() >= 1 && fightState.ticksSinceOurHit() <= FightState.COMBO_LINK_TICKS;
        if (!chainLive && canAttemptCrit()) return false;

        if (bot.method_5739(target) > attackRange + 0.5) return false;

        if (bot.method_6032() <= 3.0f) return false;

        if (target.method_6039()) return false;

        class_243 vel = bot.method_18798();
        if (Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350) > 0.4) return false;

        return true;
    }

    /**
     * Counts every live non-spectator player within attackRange lacking the "tellarix" tag, the
     * target included, with no team check.
     */
    private int countNearbyEnemies() {
        int n = 0;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805() || p.method_7325()) continue;
            if (bot.method_5739(p) > attackRange) continue;
            if (McCompat.tags(p).contains("tellarix")) continue;
            n++;
        }
        return n;
    }

    /**
     * Crits are not tried when method_5799() or method_6101() is true, in a web, or moving faster
     * than 0.65 horizontally.
     */
    private boolean canAttemptCrit() {
        if (bot.method_5799()) return false;
        if (bot.method_6101()) return false;
        if (botIsInWeb()) return false;
        class_243 vel = bot.method_18798();
        double horizVel = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350);
        return horizVel <= 0.65;
    }

    /**
     * Checks the block one step past the target along the bot-to-target line, at feet and head
     * height; both having collision means the target is backed against a wall.
     */
    private boolean targetCornered() {
        if (target == null) return false;
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        double len = Math.hypot(dx, dz);
        if (len < 0.01) return false;
        class_3218 lvl = bot.method_51469();
        class_2338 feet = class_2338.method_49637(target.method_23317() + dx / len, target.method_23318(), target.method_23321() + dz / len);
        return !lvl.method_8320(feet).method_26220(lvl, feet).method_1110()
            && !lvl.method_8320(feet.method_10084()).method_26220(lvl, feet.method_10084()).method_1110();
    }

    /**
     * Checks 1.5 blocks past the grounded target: that spot and the 4 blocks under it must all
     * lack collision, so the drop is at least five blocks.
     */
    private boolean targetAtLedge() {
        if (target == null || !target.method_24828()) return false;
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        double len = Math.hypot(dx, dz);
        if (len < 0.01) return false;
        class_3218 lvl = bot.method_51469();
        class_2338 spot = class_2338.method_49637(target.method_23317() + dx / len * 1.5, target.method_23318(), target.method_23321() + dz / len * 1.5);
        if (!lvl.method_8320(spot).method_26220(lvl, spot).method_1110()) return false;
        for (int down = 1; down <= 4; down++) {
            class_2338 below = spot.method_10087(down);
            if (!lvl.method_8320(below).method_26220(lvl, below).method_1110()) return false;
        }
        return true;
    }

    /**
     * Jumps to reset knockback when a facing player is about to swing and our own charge is below
     * 0.7; each roll, pass or fail, starts a 15-tick cooldown.
     */
    private void tryJumpReset() {
        if (jumpResetCooldown > 0) { jumpResetCooldown--; return; }
        if (target == null || !bot.method_24828()) return;
        if (bot.method_6115()) return;
        if (bot.method_5739(target) > JR_RANGE) return;

        if (target instanceof class_3222 tp) {
            if (bot.method_7261(0f) >= 0.7f) return;
            if (tp.method_7261(0f) < JR_CHARGE_THRESHOLD) return;
            class_243 look = tp.method_5720();
            class_243 toBot = bot.method_73189().method_1020(tp.method_73189()).method_1029();
            double dot = look.field_1352 * toBot.field_1352 + look.field_1350 * toBot.field_1350;
            if (dot < JR_FACING_DOT) return;

            if (!EffectiveSettings.of(botName).rollJumpReset()) {
                jumpResetCooldown = JR_COOLDOWN_TICKS;
                return;
            }
            BotCommands.jumpOnce(server, botName);
            jumpResetCooldown = JR_COOLDOWN_TICKS;
        }
    }

    private boolean isKnockedBack() {
        if (target == null) return false;

        // Horizontal speed of 0.15 or less never counts as knockback.
        class_243 vel = bot.method_18798();
        double horizSpeed = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350);
        if (horizSpeed <= 0.15) return false;

        // Moving away from the target means we were knocked back.
        class_243 toTarget = target.method_73189().method_1020(bot.method_73189()).method_1029();
        double dot = vel.field_1352 * toTarget.field_1352 + vel.field_1350 * toTarget.field_1350;
        return dot < 0;
    }

    /**
     * A hard hit is knockback with horizontal speed above 0.38.
     */
    private boolean isHardIncomingHit() {
        if (!isKnockedBack()) return false;
        class_243 vel = bot.method_18798();
        double horizSpeed = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350);
        return horizSpeed > 0.38;
    }

    /**
     * A player target diving for a crit is airborne, falling faster than -0.05, no more than 0.1
     * below the bot and charged to 0.85.
     */
    private boolean incomingCritDive() {

        if (target instanceof class_1657 p) {
            if (p.method_24828()) return false;
            if (p.method_18798().field_1351 > -0.05) return false;
            if (p.method_23318() < bot.method_23318() - 0.1) return false;

            return p.method_7261(0f) >= 0.85f;
        }
        return false;
    }

    /**
     * All checks must pass: height, horizontal range, fall speed and a smash weapon.
     */
    private boolean isIncomingFallAttack(class_1309 target) {
        if (target == null) return false;
        if (target.method_23318() - bot.method_23318() < MACE_DIVE_HEIGHT_MIN) return false;
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        if (dx * dx + dz * dz > MACE_DIVE_HORIZ_SQR) return false;
        if (target.method_18798().field_1351 >= MACE_DIVE_FALL_VEL) return false;
        return carriesSmashWeapon(target);
    }

    /**
     * Players are checked through StunSlamDummy.carriesMaceOrSpear; other entities by both hand
     * stacks.
     */
    private boolean carriesSmashWeapon(class_1309 target) {
        if (target instanceof class_1657 p)
            return StunSlamDummy.carriesMaceOrSpear(p);
        return StunSlamDummy.isMaceOrSpear(target.method_6047())
            || StunSlamDummy.isMaceOrSpear(target.method_6079());
    }

    private boolean shouldHoldFallShield(class_1309 target) {
        if (target == null) return false;
        double dx = target.method_23317() - bot.method_23317(), dz = target.method_23321() - bot.method_23321();
        if (dx * dx + dz * dz > FALL_SHIELD_HOLD_HORIZ_SQR) return false;
        if (!carriesSmashWeapon(target)) return false;
        boolean atGround = target.method_24828()
            || target.method_23318() - bot.method_23318() <= FALL_SHIELD_LAND_HEIGHT;
        return !atGround;
    }

    /**
     * Points the dodge straight away from the diver; exactly overlapping positions use +X, i.e.
     * yaw -90.
     */
    private void startMaceDodge(class_1309 target) {

        double dx = bot.method_23317() - target.method_23317();
        double dz = bot.method_23321() - target.method_23321();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 0.01) { dx = 1; dz = 0; }
        else { dx /= len; dz /= len; }
        dodgeYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        dodgeTicksLeft = MACE_DODGE_TICKS;
    }

    private void tickMaceDodgeMovement() {

        if (target != null) lookAtTarget();

        // Project the world-space dodge direction onto the bot's forward/strafe axes.
        double rad = Math.toRadians(bot.method_36454());
        double fx = -Math.sin(rad), fz = Math.cos(rad);
        double rx = Math.cos(rad), rz = Math.sin(rad);

        double aRad = Math.toRadians(dodgeYaw);
        double ax = -Math.sin(aRad), az = Math.cos(aRad);
        float forward = (float) (ax * fx + az * fz);
        float strafe = (float) (ax * rx + az * rz);
        meleeMove(botName, forward, strafe);
        bot.method_5728(false);
    }

    /**
     * The offhand shield is used when present, dropping any main-hand shield first; otherwise a
     * shield is fetched into the hotbar or the remembered slot is re-selected.
     */
    private void startFallAttackShield() {
        if (offhandManager.hasShieldInOffhand()) {

            stopMainHandShield();
            fallShieldUsesOffhand = true;
            if (!bot.method_6115()) bot.method_6019(class_1268.field_5810);
            return;
        }

        fallShieldUsesOffhand = false;
        if (mainHandShieldSlot < 0) {
            startMainHandShield();
        } else {
            bot.method_31548().field_7545 = mainHandShieldSlot;
            if (!bot.method_6115()) bot.method_6019(class_1268.field_5808);
        }
    }

    /**
     * Keeps the offhand shield raised, switching to a main-hand shield if the offhand one is gone;
     * a main-hand shield slot is reselected each tick.
     */
    private void tickFallAttackShield() {
        if (fallShieldUsesOffhand) {
            if (!offhandManager.hasShieldInOffhand()) {

                fallShieldUsesOffhand = false;
                startMainHandShield();
                return;
            }
            if (!bot.method_6115() || bot.method_6058() != class_1268.field_5810) {
                bot.method_6019(class_1268.field_5810);
            }
            return;
        }
        if (mainHandShieldSlot >= 0) {
            bot.method_31548().field_7545 = mainHandShieldSlot;
            if (!bot.method_6115()) bot.method_6019(class_1268.field_5808);
        } else {
            startFallAttackShield();
        }
    }

    /**
     * Releases a main-hand shield and restores it to its source slot; offhand use is stopped only
     * when the offhand is using field_8255.
     */
    private void stopFallAttackShield() {
        stopMainHandShield();
        if (fallShieldUsesOffhand && bot.method_6115()
                && bot.method_6058() == class_1268.field_5810
                && bot.method_6030().method_31574(class_1802.field_8255)) {
            bot.method_6021();
        }
        fallShieldUsesOffhand = false;
    }

    /**
     * Takes the first field_8255 item from all 36 slots; one outside the hotbar is moved in and
     * its source slot is remembered for the swap back.
     */
    private void startMainHandShield() {
        class_1661 inv = bot.method_31548();
        int srcSlot = -1;
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8255)) { srcSlot = i; break; }
        }
        if (srcSlot < 0) return;

        int hotbarSlot;
        if (srcSlot < 9) {
            hotbarSlot = srcSlot;
            mainHandShieldSrc = -1;
        } else {
            hotbarSlot = InventoryUtils.moveToHotbarSafe(inv, srcSlot);
            mainHandShieldSrc = srcSlot;
        }
        mainHandShieldSlot = hotbarSlot;
        inv.field_7545 = hotbarSlot;
        bot.method_6019(class_1268.field_5808);
    }

    private void stopMainHandShield() {
        if (mainHandShieldSlot < 0) return;
        if (bot.method_6115() && bot.method_6058() == class_1268.field_5808
                && bot.method_6030().method_31574(class_1802.field_8255)) {
            bot.method_6021();
        }
        // Put the shield back where it was taken from.
        if (mainHandShieldSrc >= 0 && mainHandShieldSrc != mainHandShieldSlot) {
            class_1661 inv = bot.method_31548();
            class_1799 inHotbar = inv.method_5438(mainHandShieldSlot).method_7972();
            class_1799 atSource = inv.method_5438(mainHandShieldSrc).method_7972();
            inv.method_5447(mainHandShieldSrc, inHotbar);
            inv.method_5447(mainHandShieldSlot, atSource);
        }
        mainHandShieldSlot = -1;
        mainHandShieldSrc = -1;
    }

    /**
     * Keeps the RANGED_MIN..RANGED_MAX band: backs off without sprint when closer, sprints and
     * hops when farther, stands otherwise.
     */
    private void manageRangedPosition(double dist) {
        if (dist < RANGED_MIN) {

            pathFollower.reset();
            BotCommands.moveBackward(server, botName);
            bot.method_5728(false);
        } else if (dist > RANGED_MAX) {

            pathFollower.chase(target, target.method_73189());
            bot.method_5728(true);
            bunnyHopController.tick(true);
        } else {

            pathFollower.reset();
            BotCommands.stopMoving(server, botName);
            bot.method_5728(false);
        }
    }

    /**
     * Wandering takes precedence; otherwise the bot stands and looks at the nearest player. A
     * crossbow in hand is preloaded either way.
     */
    private void idle() {

        if (!wanderController.tick()) {
            BotCommands.stopMoving(server, botName);
            bot.method_5728(false);
            idleLook();
        }

        if (weaponSelector.selectCrossbowIfAvailable()) rangedController.tickPreload();
    }

    /**
     * Looks at the nearest live non-spectator player, turning at most 14 degrees a tick.
     */
    private void idleLook() {
        class_3222 nearest = null;
        double bestDist = Double.MAX_VALUE;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805() || p.method_7325()) continue;
            if (p.method_5477().getString().equals(botName)) continue;
            double d = bot.method_5739(p);
            if (d < bestDist) { bestDist = d; nearest = p; }
        }
        if (nearest == null) return;

        float[] angles = BotMath.getAngles(
            bot.method_33571().field_1352, bot.method_33571().field_1351, bot.method_33571().field_1350,
            nearest.method_23317(), nearest.method_23320(), nearest.method_23321()
        );
        float lookYaw = BotMath.smoothYawToward(bot.method_5791(), angles[0], IDLE_LOOK_MAX_ROT_PER_TICK);
        lookYaw = BotMath.wrapDegrees(lookYaw);
        bot.method_36456(lookYaw);
        bot.method_5847(lookYaw);
        bot.method_5636(lookYaw);
        bot.method_36457(angles[1]);
    }

    /**
     * Starts far in the past so the first anchor gap check in preferAnchorOverCrystal passes.
     */
    private int lastAnchorActiveTick = -10_000;

    private static final int    LOW_GROUND_RADIUS    = 8;
    private static final int    LOW_GROUND_MAX_DROP  = 8;
    private static final int    LOW_GROUND_MIN_DROP  = 2;
    private static final double LOW_GROUND_PLACE_RANGE = 6.5;

    /**
     * Never anchors when the world key is class_1937.field_25180; the opening phase always
     * anchors; in crystal PvP anchors wait 25 ticks after the last anchor action. Otherwise a
     * random pick: 0.35 base, +0.12 grounded, +0.08 above 14.0, +0.07 when speed squared is under
     * 0.02, -0.15 in crystal PvP with the target 2 or more above. Example: grounded, healthy and
     * still gives 0.62.
     */
    private boolean preferAnchorOverCrystal(class_1309 t) {
        if (t == null) return false;
        if (bot.method_51469().method_27983() == class_1937.field_25180)
            return false;
        boolean cpvp = inCrystalPvpMode(t);
        if (fightState.isOpening()) return true;
        if (cpvp && (tickCount - lastAnchorActiveTick) < CPVP_ANCHOR_MIN_GAP_TICKS) return false;
        double score = 0.35;
        if (t.method_24828())            score += 0.12;
        if (t.method_6032() > 14.0f)     score += 0.08;
        double speedSq = t.method_18798().method_37268();
        if (speedSq < 0.02)            score += 0.07;
        if (cpvp && (t.method_23318() - bot.method_23318()) >= 2.0) score -= 0.15;
        return RNG.nextDouble() < score;
    }

    /**
     * Needs a live target within 40, item field_8288, and either the crystal pair or the anchor
     * pair outside field_25180.
     */
    private boolean inCrystalPvpMode(class_1309 t) {
        if (t == null || !t.method_5805()) return false;
        if (bot.method_5739(t) > 40) return false;
        if (!hasItemInInventory(class_1802.field_8288)) return false;
        boolean crystalReady = hasItemInInventory(class_1802.field_8301)
            && hasItemInInventory(class_1802.field_8281);
        boolean anchorReady = hasItemInInventory(class_1802.field_23141)
            && hasItemInInventory(class_1802.field_8801)
            && bot.method_51469().method_27983() != class_1937.field_25180;
        return crystalReady || anchorReady;
    }

    /**
     * Scans slots 0 through 40 inclusive.
     */
    private boolean hasItemInInventory(class_1792 item) {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i <= 40; i++) {
            if (inv.method_5438(i).method_31574(item)) return true;
        }
        return false;
    }

    // Finds the nearest standable spot 2-8 blocks below the target's feet.
    private class_243 findLowGroundNearTarget(class_1309 target) {
        // Scans a 17 by 17 column grid around the target; in each column only the first floor with
        // room to stand counts, and a column whose first spot is over 6.5 away is abandoned. The
        // nearest such spot wins.
        if (target == null) return null;
        class_1937 level = bot.method_51469();
        double targetX = target.method_23317(), targetZ = target.method_23321();
        int targetFeetY = (int) Math.floor(target.method_23318());
        class_243 best = null;
        double bestHorizSq = Double.MAX_VALUE;
        for (int dx = -LOW_GROUND_RADIUS; dx <= LOW_GROUND_RADIUS; dx++) {
            for (int dz = -LOW_GROUND_RADIUS; dz <= LOW_GROUND_RADIUS; dz++) {
                int x = (int) Math.floor(targetX) + dx, z = (int) Math.floor(targetZ) + dz;
                for (int dy = LOW_GROUND_MIN_DROP; dy <= LOW_GROUND_MAX_DROP; dy++) {
                    class_2338 floor = new class_2338(x, targetFeetY - dy, z);
                    if (!level.method_8320(floor).method_26206(level, floor, class_2350.field_11036)) continue;
                    class_2338 stand = floor.method_10084();
                    if (!level.method_8320(stand).method_26215() || !level.method_8320(stand.method_10084()).method_26215()) continue;
                    class_243 standVec = class_243.method_24953(stand);
                    double hdx = standVec.field_1352 - targetX, hdz = standVec.field_1350 - targetZ;
                    double horizSq = hdx * hdx + hdz * hdz;
                    if (horizSq > LOW_GROUND_PLACE_RANGE * LOW_GROUND_PLACE_RANGE) break;
                    if (horizSq < bestHorizSq) { bestHorizSq = horizSq; best = standVec; }
                    break;
                }
            }
        }
        return best;
    }

    /**
     * Uses head yaw, not body yaw; a difference under 60 degrees counts as facing.
     */
    private boolean isFacingTarget() {
        if (target == null) return false;
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        float angleToTarget = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float diff = Math.abs(BotMath.wrapDegrees(bot.method_5791() - angleToTarget));
        return diff < 60f;
    }

    /**
     * Takes the last attacker as the threat and drops it when unresolvable, a spectator, an ally,
     * dead, on the followed team, the escorted player, or more than 32 from the escorted player.
     */
    private class_1309 resolveEscortThreat(String followName) {

        class_1309 lastHurt = bot.method_6065();
        if (lastHurt instanceof class_3222 sp
                && sp.method_5805() && !sp.method_7325()
                && !sp.method_5477().getString().equals(botName)) {
            revengeTargetName = sp.method_5477().getString();
        }

        if (revengeTargetName == null) return null;
        class_3222 threat = BotManager.resolveOtherPlayerByName(server, bot, revengeTargetName);
        if (threat == null || threat.method_7325()
                || TeamManager.isAlliedWithBot(botName, threat.method_5477().getString())) {
            revengeTargetName = null;
            return null;
        }
        if (!threat.method_5805()) { revengeTargetName = null; return null; }
        String threatName = threat.method_5477().getString();

        TeamManager.BotTeam followedTeam = resolveTeamByName(followName);
        if (followedTeam != null && TeamManager.isMemberOfTeam(followedTeam.getName(), threatName)) {
            revengeTargetName = null;
            return null;
        }

        class_3222 escorted = resolveFollowEntity(followName);
        if (escorted != null) {

            if (threatName.equalsIgnoreCase(escorted.method_5477().getString())) {
                revengeTargetName = null;
                return null;
            }
            if (threat.method_5739(escorted) > ESCORT_LEASH) {
                revengeTargetName = null;
                return null;
            }
        }
        return threat;
    }

    /**
     * Name resolution order: a human player, then a tracked bot other than this one, then the
     * nearest member of a team with that name.
     */
    private class_3222 resolveFollowEntity(String name) {
        if (name == null) return null;

        class_3222 human = BotManager.resolveNonBotPlayerByName(server, name);
        if (human != null && human.method_5805()) return human;

        class_3222 otherBot = BotManager.resolveTrackedBotPlayer(server, name);
        if (otherBot != null && otherBot.method_5805()
                && !otherBot.method_5477().getString().equalsIgnoreCase(botName)) {
            return otherBot;
        }

        TeamManager.BotTeam team = resolveTeamByName(name);
        if (team != null) return nearestTeamMember(team, botName);
        return null;
    }

    /**
     * Exact team lookup first, then a case-insensitive match over all team names.
     */
    private TeamManager.BotTeam resolveTeamByName(String name) {
        if (name == null) return null;
        TeamManager.BotTeam t = TeamManager.get(name);
        if (t != null) return t;
        for (String tn : TeamManager.teamNames()) {
            if (tn.equalsIgnoreCase(name)) return TeamManager.get(tn);
        }
        return null;
    }

    /**
     * Tries every player and bot name on the team except this bot and returns the closest live one
     * by squared distance.
     */
    private class_3222 nearestTeamMember(
        TeamManager.BotTeam team, String selfName) {
        class_3222 best = null;
        double bestSq = Double.MAX_VALUE;
        List<String> members = new ArrayList<>();
        members.addAll(team.getPlayerNames());
        members.addAll(team.getBotNames());
        for (String memberName : members) {
            if (memberName.equalsIgnoreCase(selfName)) continue;
            class_3222 m = BotManager.resolvePlayerOrBotByName(server, memberName);
            if (m != null && m.method_5805()) {
                double d = bot.method_5858(m);
                if (d < bestSq) { bestSq = d; best = m; }
            }
        }
        return best;
    }

    /**
     * Moves to the followed entity (within 2.5) or to this bot's formation slot (within 1.0),
     * flying when elytra following is on. target is pointed at the followed entity only for the
     * chase call and then put back.
     */
    private void tickFollow(String playerName) {
        class_3222 followEntity = resolveFollowEntity(playerName);
        if (followEntity == null || !followEntity.method_5805()) {
            BotCommands.stopMoving(server, botName);
            bot.method_5728(false);
            return;
        }

        boolean fly = BotManager.isFollowElytra(botName);
        FollowFormation.Type formation = BotManager.getFollowFormation(botName);
        class_243 goal;
        double stopDist;
        if (formation == FollowFormation.Type.NONE) {
            goal = followEntity.method_73189();
            stopDist = 2.5;
        } else {

            // The slot index comes from this bot's place in the follow group; an unknown name
            // falls back to slot 0.
            List<String> group = BotManager.followGroup(playerName, fly);
            int idx = indexOfIgnoreCase(group, botName);
            int n = Math.max(1, group.size());
            int rowWidth = BotManager.getFollowRowWidth(botName);
            if (idx < 0) idx = 0;
            boolean worldAligned = FollowFormation.worldAligned(formation);
            float formYaw = worldAligned ? 0f : followEntity.field_6283;
            goal = FollowFormation.slotWorld(
                formation, idx, n, rowWidth, followEntity.method_73189(), formYaw,
                true);
            stopDist = 1.0;
        }

        if (fly) {
            if (elytraFollowController.tickFly(goal, followEntity.method_23318())) return;
        } else if (elytraFollowController.isFlying()) {
            elytraFollowController.land();
        }

        double dx = goal.field_1352 - bot.method_23317(), dz = goal.field_1350 - bot.method_23321();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > stopDist) {
            class_1309 prevTarget = target;
            target = followEntity;
            if (formation == FollowFormation.Type.NONE) {
                pathFollower.chase(goal, followEntity.method_73189());
            } else {
                pathFollower.chase(goal);
            }
            target = prevTarget;
            bot.method_5728(dist > 3.0);
        } else {
            pathFollower.reset();
            BotCommands.stopMoving(server, botName);
            bot.method_5728(false);

            // At rest the bot faces the followed entity, or in formation uses its field_6283.
            float yaw = formation == FollowFormation.Type.NONE
                ? (float) Math.toDegrees(Math.atan2(-(followEntity.method_23317() - bot.method_23317()),
                    followEntity.method_23321() - bot.method_23321()))
                : followEntity.field_6283;
            bot.method_36456(yaw);
            bot.method_5847(yaw);
            bot.method_5636(yaw);
        }
        BotManager.tickLookAt(bot, server);
    }

    /**
     * Returns the first case-insensitive match or -1.
     */
    private static int indexOfIgnoreCase(List<String> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    public class_1309 getTarget() { return target; }
    public class_3222 getBot() { return bot; }

    public String getRevengeTargetName() { return revengeTargetName; }

    /**
     * Overwrites any remembered revenge name; the next findTarget then tries this player.
     */
    public void notifyHurtBy(String attackerName) { revengeTargetName = attackerName; }

    /**
     * Writes the attribute's base value only when it differs from attackRange by more than 1.0e-6;
     * a missing attribute is skipped.
     */
    private void applyReachAttribute() {
        class_1324 attr =
            bot.method_5996(class_5134.field_47759);
        if (attr == null) return;
        if (Math.abs(attr.method_6201() - attackRange) > 1.0e-6) {
            attr.method_6192(attackRange);
        }
    }
}

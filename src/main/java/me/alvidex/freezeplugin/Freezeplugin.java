/*
 * Freezes players in place and bans those who log out while frozen. The freeze command toggles a
 * player in an in-memory frozen list. For listed players, the move listener snaps them back and
 * repeats a warning banner, and the damage listener cancels hits on them. A listed player who
 * quits gets a ban entry under banned_players, keyed by the lower-cased name, and the join
 * listener kicks or admits that name depending on ban_on_leave. The fp command shows help, reloads
 * the config, stores a new prefix and deletes ban entries.
 */
package me.alvidex.freezeplugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance serves as the plugin, the listener and the command executor. The frozen list holds
 * Player objects and is never written to the config, so frozen state lasts only while the plugin
 * is loaded.
 */
public class Freezeplugin extends JavaPlugin implements Listener
{
  
//Frozen players, onEnable & onDisable
 
private List frozen = new ArrayList(); 

    @Override
    public void onEnable() {
    // Registering this instance activates the four @EventHandler methods. Without it there would
    // be no snap-back, no damage cancel and no ban check.
    Bukkit.getPluginManager().registerEvents(this, this);
        // Only freeze gets an explicit executor. freezeplugin still reaches onCommand because a
        // JavaPlugin is the default executor for its own commands.
        this.getCommand("freeze").setExecutor(this);
        // Keys from the bundled config.yml fill in any missing values in memory. saveDefaultConfig
        // writes the bundled file only when no config file exists, so it never overwrites edits or
        // ban entries.
        this.getConfig().options().copyDefaults(true);
        saveDefaultConfig();
    }
    
    @Override
    public void onDisable() {
        // Ban entries need nothing here, because the quit and unban handlers already call
        // saveConfig when they change them.
        saveDefaultConfig();
    }

//Player joining
    
    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        String prefix = this.getConfig().getString("prefix");
        // Messages are stored with & and translated to the section sign before sending. Every & is
        // converted, so a literal ampersand in a message also becomes a color marker.
        prefix = prefix.replaceAll("&", "§");
        // With no banned_players section there is no entry to match, so the join proceeds
        // untouched.
        if (this.getConfig().getConfigurationSection("banned_players") == null) {
            return;
        }
        // getKeys(false) returns only the direct children of the section, that is, one name per
        // ban entry.
        for (final String bannedName : this.getConfig().getConfigurationSection("banned_players").getKeys(false)) {
        	// With ban_on_leave off, banned players are let in and only lose flight.
        	if (this.getConfig().getBoolean("ban_on_leave")) {
            // Ban keys are always written in lower case on quit, so the join name is lowered to
            // match. "Steve" and "steve" are the same entry.
            if (bannedName.equals(player.getName().toLowerCase())) {
                // The banner and reason are looked up under the joining name. For Steve the paths
                // are banned_players.steve.banner and banned_players.steve.reason, each shown
                // after a line break.
                player.kickPlayer(String.valueOf(String.valueOf(String.valueOf(String.valueOf(prefix) + ChatColor.RED + "\nYou are banned from the server! \nBy: " + this.getConfig().getString("banned_players." + player.getName().toLowerCase() + ".banner") + "\n") + "Reason: " + this.getConfig().getString("banned_players." + player.getName().toLowerCase() + ".reason"))));
            }
        }
            else if (bannedName.equals(player.getName().toLowerCase())) {
            	// The quit handler drops a player from the frozen list without resetting flight,
            	// so the allowance granted at freeze time is removed here instead.
            	player.setAllowFlight(false);	
            }
        }
        
    }

//Player moving
    
    @EventHandler
public void onPlayerMove(final PlayerMoveEvent event)
     {
        final Player player = event.getPlayer();
        String prefix = this.getConfig().getString("prefix");
    	// All texts are loaded and translated on every move event for every player, before the
    	// frozen check.
    	String message1 = this.getConfig().getString("message1");
    	String message2 = this.getConfig().getString("message2");
    	String message3 = this.getConfig().getString("message3");
    	prefix = prefix.replaceAll("&", "§");
    	message1 = message1.replaceAll("&", "§");
    	message2 = message2.replaceAll("&", "§");
    	message3 = message3.replaceAll("&", "§");
    if (this.frozen.contains(player))
      {
      // Setting the destination to the origin reverts the step. Head turns are reverted too,
      // because the origin location carries yaw and pitch.
      event.setTo(event.getFrom());
      // The ten-line banner goes out on every move event of a frozen player, including reverted
      // ones. The fourth to seventh lines carry prefix, message1, message2 and message3 beside the
      // art.
      player.sendMessage(String.valueOf(String.valueOf(String.valueOf(String.valueOf(ChatColor.WHITE + "▒▒▒▒▒▒" + ChatColor.RED + "█" + ChatColor.WHITE + "▒▒▒▒▒▒")))));
      player.sendMessage(String.valueOf(String.valueOf(String.valueOf(String.valueOf(ChatColor.WHITE + "▒▒▒▒▒" + ChatColor.RED + "█" + ChatColor.GOLD + "▒" + ChatColor.RED + "█" + ChatColor.WHITE + "▒▒▒▒▒")))));
      player.sendMessage(String.valueOf(String.valueOf(String.valueOf(String.valueOf(ChatColor.WHITE + "▒▒▒▒" + ChatColor.RED + "█" + ChatColor.GOLD + "▒" + ChatColor.BLACK + "█" + ChatColor.GOLD + "▒" + ChatColor.RED + "█" + ChatColor.WHITE + "▒▒▒▒")))));
      player.sendMessage(String.valueOf(String.valueOf(String.valueOf(String.valueOf(ChatColor.WHITE + "▒▒▒▒" + ChatColor.RED + "█" + ChatColor.GOLD + "▒" + ChatColor.BLACK + "█" + ChatColor.GOLD + "▒" + ChatColor.RED + "█" + ChatColor.WHITE + "▒▒▒▒" + prefix)))));
      player.sendMessage(String.valueOf(String.valueOf(String.valueOf(String.valueOf(ChatColor.WHITE + "▒▒▒" + ChatColor.RED + "█" + ChatColor.GOLD + "▒▒" + ChatColor.BLACK + "█" + ChatColor.GOLD + "▒▒" + ChatColor.RED + "█" + ChatColor.WHITE + "▒▒▒" + message1)))));
      player.sendMessage(String.valueOf(String.valueOf(String.valueOf(String.valueOf(ChatColor.WHITE + "▒▒▒" + ChatColor.RED + "█" + ChatColor.GOLD + "▒▒" + ChatColor.BLACK + "█" + ChatColor.GOLD + "▒▒" + ChatColor.RED + "█" + ChatColor.WHITE + "▒▒▒" + message2)))));
      player.sendMessage(String.valueOf(String.valueOf(String.valueOf(String.valueOf(ChatColor.WHITE + "▒▒" + ChatColor.RED + "█" + ChatColor.GOLD + "▒▒▒▒▒▒▒" + ChatColor.RED + "█" + ChatColor.WHITE + "▒▒" + message3)))));
      player.sendMessage(String.valueOf(String.valueOf(String.valueOf(String.valueOf(ChatColor.WHITE + "▒▒" + ChatColor.RED + "█" + ChatColor.GOLD + "▒▒▒" + ChatColor.BLACK + "█" + ChatColor.GOLD + "▒▒▒" + ChatColor.RED + "█" + ChatColor.WHITE + "▒▒")))));
      player.sendMessage(String.valueOf(String.valueOf(String.valueOf(String.valueOf(ChatColor.WHITE + "▒" + ChatColor.RED + "█" + ChatColor.GOLD + "▒▒▒▒▒▒▒▒▒" + ChatColor.RED + "█" + ChatColor.WHITE + "▒")))));
      player.sendMessage(String.valueOf(String.valueOf(String.valueOf(String.valueOf(ChatColor.WHITE + "▒" + ChatColor.RED + "███████████" + ChatColor.WHITE + "▒")))));
    }
  }
    
//Player quits
    
    @EventHandler
    public void onPlayerQuit(final PlayerQuitEvent event) {
        final Player player = event.getPlayer();
        String prefix = this.getConfig().getString("prefix");
        String logout = this.getConfig().getString("logout");
        logout = logout.replaceAll("&", "§");
        prefix = prefix.replaceAll("&", "§");
        // A ban entry is written for any player who is frozen when they quit, whatever
        // ban_on_leave says. That flag only decides at join time whether the entry causes a kick.
        if (this.frozen.contains(player)) {
    		// banner and reason are single config values copied into each new entry. Editing them
    		// later leaves existing entries unchanged.
    		String banner = this.getConfig().getString("banner");
    		String reason = this.getConfig().getString("reason");
    		this.getConfig().set("banned_players." + player.getName().toLowerCase() + ".banner", banner);
    		this.getConfig().set("banned_players." + player.getName().toLowerCase() + ".reason", reason);
    		// Saving at once means the entry is still on disk after a restart.
    		saveConfig();
    		// Removing the player means nobody who has left stays listed. After rejoining they are
    		// no longer frozen, only banned or not.
    		this.frozen.remove(player);
        	if (this.getConfig().getBoolean("logout_broadcast")) {
        	// The logout notice goes to every online player, not just staff.
        	Bukkit.getServer().broadcastMessage(String.valueOf(String.valueOf(String.valueOf(prefix) + ChatColor.BLUE + player.getName() + " " + logout)));
        }
    }
  }
    
//Player can't be hit
    
    @EventHandler
    public void GodMode(final EntityDamageByEntityEvent event) {
        final Entity damager = event.getDamager();
        final Entity entity = event.getEntity();
        String prefix = this.getConfig().getString("prefix");
        String enemyhit = this.getConfig().getString("enemyhit");
        enemyhit = enemyhit.replaceAll("&", "§");
        prefix = prefix.replaceAll("&", "§");
        // Only the victim is checked, so a frozen player can still damage others.
        if (this.frozen.contains(entity)) {
            event.setCancelled(true);
            // The notice goes to whatever entity dealt the damage. For a projectile hit that is
            // the projectile itself, not the shooter.
            damager.sendMessage(String.valueOf(String.valueOf(String.valueOf(prefix) + enemyhit)));
        }
    }

//Commands
    
    @Override
    public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
        // prefix stays raw for storage comparisons. Only coloredPrefix and nopermission are
        // translated, so the other texts are sent as stored, with ChatColor codes added in code.
        final String prefix = this.getConfig().getString("prefix");
        String nopermission = this.getConfig().getString("nopermission");
        String usage = this.getConfig().getString("usage");
    	String available_commands = this.getConfig().getString("available_commands");
    	String too_many_arguments = this.getConfig().getString("too_many_arguments");
    	String prefix_setto = this.getConfig().getString("prefix_setto");
    	String not_in_banlist = this.getConfig().getString("not_in_banlist");
    	String unbanned = this.getConfig().getString("unbanned");
    	String banlist_empty = this.getConfig().getString("banlist_empty");
    	String no_player = this.getConfig().getString("no_player");
        String not_online = this.getConfig().getString("not_online");
        String unfrozen_sender = this.getConfig().getString("unfrozen_sender");
    	String unfrozen_target = this.getConfig().getString("unfrozen_target");
    	String frozen_sender = this.getConfig().getString("frozen_sender");
    	String frozen_target = this.getConfig().getString("frozen_target");
    	String reload = this.getConfig().getString("reload");
    	nopermission= nopermission.replaceAll("&", "§");
        String coloredPrefix = prefix.replaceAll("&", "§");
        
//fp command
        
        if (cmd.getName().equalsIgnoreCase("freezeplugin")) {
        	// fp.fp gates the whole command. reload, setprefix and unban each also need their own
        	// node, while help and the bare command do not.
        	if (!sender.hasPermission("fp.fp")) {
                sender.sendMessage(nopermission);
                return true;
        	}
    		// No arguments and help produce the same listing.
    		if (args.length == 0) {
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + available_commands))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + "/freeze {player}"))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + "/fp unban {player}"))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + "/fp setprefix {Prefix}"))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + "/fp reload"))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + "/fp help"))));
    			return true;
    		}
    		if (args[0].equalsIgnoreCase("help")) {
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + available_commands))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + "/freeze {player}"))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + "/fp unban {player}"))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + "/fp setprefix {Prefix}"))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + "/fp reload"))));
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + "/fp help"))));
    			return true;
    		}
    		
//fp reload command
    		
    		if (args[0].equalsIgnoreCase("reload")) {
    	        if (!sender.hasPermission("fp.fp.reload")) {
    	            sender.sendMessage(nopermission);
    	            return true;
    	        }
    			// reloadConfig replaces the in-memory config with the file on disk.
    			// saveDefaultConfig then recreates the bundled file only if it has been deleted.
    			reloadConfig();
    			saveDefaultConfig();
    			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.GREEN + reload));
    			return true;
    		}

    		
//fp setprefix command
    		
    		if (args[0].equalsIgnoreCase("setprefix")) {
    	        if (!sender.hasPermission("fp.fp.setprefix")) {
    	            sender.sendMessage(nopermission);
    	            return true;
    	        }
    			// Exactly two arguments are accepted: one gives the usage line, three or more are
    			// refused.
    			if (args.length == 1) {
    				sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + usage + " /fp setprefix {Prefix}"))));
    				return true;
    			}
    			else {
    			if (args.length >= 3) {
    				sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + too_many_arguments))));
    				return true;
    			}
    			// Given the checks above, the loop appends exactly one word. For example, /fp
    			// setprefix &6[FP] stores "&6[FP] " with a trailing space that separates the
    			// prefix from the text after it.
    			StringBuilder str = new StringBuilder();
    	        for (int i = 1; i < args.length; i++) {
    	            str.append(args[i] + " ");
    	        }
    			String newPrefix = str.toString();
    			this.getConfig().set("prefix", newPrefix);
    			saveConfig();
                // The confirmation uses coloredPrefix read before the change, so it shows the old
                // prefix. The new one is echoed untranslated.
                sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.GREEN + prefix_setto + " " + newPrefix));
                return true;
    			}
    		}
    		
//fp unban command
    		
			if (args[0].equalsIgnoreCase("unban")) {
		        if (!sender.hasPermission("fp.fp.unban")) {
		            sender.sendMessage(nopermission);
		            return true;
		        }
				if (args.length == 1) {
					sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + usage + " /fp unban {player}"))));
					return true;
				}
				else{
				// With no section there is nothing to remove, so banlist_empty is reported.
				if (this.getConfig().getConfigurationSection("banned_players") == null) {
					sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.RED + banlist_empty));
					return true;
				}
				// Lowered to match the keys written on quit.
				final String player = args[1].toLowerCase();
				// contains on the section resolves the name relative to banned_players, matching
				// the lower-cased keys.
				if (this.getConfig().getConfigurationSection("banned_players").contains(player)) {
					// Setting the entry to null removes it together with its banner and reason
					// children. The frozen list and flight are not touched.
					this.getConfig().set("banned_players." + player, null);
					sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.GREEN + player + " " + unbanned));
					saveConfig();
					return true;
				}
				else{
				sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.RED + player + " " + not_in_banlist));
				return true;
			}
			}
		}
			else{
			// Any first argument other than help, reload, setprefix or unban lands here, since
			// those branches have already returned.
			String undefined_command = this.getConfig().getString("undefined_command");
			undefined_command = undefined_command.replaceAll("&", "§");
    		sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix) + undefined_command)));
    		return true;
			}
  }
    
//freeze command
    
        if (!(sender instanceof Player)) {
            sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + no_player))));
            return true;
        }
    	if (cmd.getName().equalsIgnoreCase("freeze")) {
            if (sender.hasPermission("fp.freeze")) {
            	// Anything other than exactly one argument gets the usage line.
            	if (args.length != 1) {
            		sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(ChatColor.RED + usage + " /freeze {player}"))));
            		return true;
            	}
                final String playersname = args[0];
                // A null result, meaning no online player was found, is reported as not online.
                Player target = Bukkit.getServer().getPlayer(playersname);
                if (args.length == 1) {
                	if (target == null) {
            			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.RED + playersname + " " + not_online));
            			return true;
            		}
            		// The command toggles: a frozen target is released, any other target is
            		// frozen.
            		if (this.frozen.contains(target)) {
            		    this.frozen.remove(target);
            		    target.setAllowFlight(false);
            	        sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.GREEN + playersname + " " + unfrozen_sender));
            	        target.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.GREEN + unfrozen_target));
            	        // Unfreezing uses staffmessage2 keys and freezing uses staffmessage keys,
            	        // so the two announcements can be worded differently.
            	        String staffmessage = this.getConfig().getString("staffmessage2");
            	        String staffmessage_optional = this.getConfig().getString("staffmessage2_optional");
            	        for (final Player staff : Bukkit.getOnlinePlayers()) {
            		          // Staff members with fp.staff get "<prefix><sender> <staffmessage>
            		          // <target><staffmessage_optional>", and the sender gets it too if
            		          // they hold fp.staff. With staffmessage_broadcast false, no one
            		          // does.
            		          if (staff.hasPermission("fp.staff") && this.getConfig().getBoolean("staffmessage_broadcast")) {
            		            staff.sendMessage((String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.BLUE + sender.getName() + ChatColor.GREEN + " " + staffmessage + " " + ChatColor.BLUE)) + target.getName() + ChatColor.GREEN) + staffmessage_optional)))));
            		          }
            	       }
            	        return true;
            		}
            		else {
                        // Adding only in this branch keeps each Player in the list at most once,
                        // so a single remove on quit or unfreeze clears them.
                        this.frozen.add(target);
                        // Allowing flight keeps a target held in mid-air from being treated as
                        // flying illegally. Unfreezing turns it off again.
                        target.setAllowFlight(true);
                        String player_on_block = this.getConfig().getString("player_on_block");
                        // The target is moved to the sender's spot before the snap-back takes
                        // hold. If that spot is in the air, the target stays there, which is why
                        // flight is allowed first.
                        target.teleport(((Player) sender).getLocation());
            	        sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.GREEN + playersname + " " + frozen_sender));
            	        target.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.GREEN + frozen_target));
            	        String staffmessage = this.getConfig().getString("staffmessage");
            	        String staffmessage_optional = this.getConfig().getString("staffmessage_optional");
            			// After the teleport the sender also gets the player_on_block reminder.
            			sender.sendMessage(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.RED + player_on_block));
            			 for (final Player staff : Bukkit.getOnlinePlayers()) {
            		          if (staff.hasPermission("fp.staff") && this.getConfig().getBoolean("staffmessage_broadcast")) {
            		            staff.sendMessage((String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(coloredPrefix)) + ChatColor.BLUE + sender.getName() + ChatColor.GREEN + " " + staffmessage + " " + ChatColor.BLUE)) + target.getName() + ChatColor.GREEN) + staffmessage_optional)))));
            		          }
            		       }
            			return  true;
            		}
                    
                }
            }
            else {
            	// Without fp.freeze, only the nopermission text is sent.
            	sender.sendMessage(nopermission);
            }
        }
        // Returning true for every path, including unknown command names, keeps Bukkit from
        // printing the plugin.yml usage text.
        return true;
    }
}

/*
 * On quit, if remove_player_on_quit is set, removes the player's lowercased entry from tovotedb
 * and pushes the change.
 */
package de.cyrovan.VoteForMe.Listener;

import de.cyrovan.VoteForMe.VoteForMe;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

	VoteForMe plugin;

	public PlayerListener(VoteForMe plugin) {
		this.plugin = plugin;

	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerLeave(PlayerQuitEvent event) {
		if (plugin.config.getBoolean("remove_player_on_quit")) {
			// Players not on the list are skipped, with no removal and no push.
			if (plugin.tovotedb.hasIndex(event.getPlayer().getName()
					.toLowerCase())) {
				plugin.tovotedb.removeEntry(event.getPlayer().getName()
						.toLowerCase());
				plugin.tovotedb.push();
			}
		} 
	}

}

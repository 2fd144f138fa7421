// Stand-in for PlayerPoints' change event: the stand-in server's "points <name> <change>" line fires it.
package org.black_ixx.playerpoints.event

import java.util.UUID

import org.bukkit.event.Event

class PlayerPointsChangeEvent(val playerId: UUID, val change: Int) : Event()

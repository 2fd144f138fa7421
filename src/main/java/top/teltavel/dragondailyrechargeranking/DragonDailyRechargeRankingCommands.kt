/*
 * Registers one command, with alias ddrr, and six subcommands: open the ranking GUI for a named
 * player, toggle a player's hidden rank name, page through a player's recharge records, remove or
 * add a record, and reload. Every data access goes through the companion's dataManager. queryInfo
 * and addRecord run their work in CompletableFuture.runAsync, off the server thread, and the other
 * subcommands run inline. registerThis is called only after all subcommands are attached.
 */
package top.teltavel.dragondailyrechargeranking

import java.text.ParseException
import java.util.concurrent.CompletableFuture

import org.bukkit.Bukkit

import top.teltavel.dragondailyrechargeranking.DragonDailyRechargeRanking.Companion.dataManager
import top.teltavel.dragondailyrechargeranking.dragongui.DragonDailyRechargeRankingGuiManager
import top.teltavel.wcpelib.bukkit.command.CommandPlus
import top.teltavel.wcpelib.bukkit.command.entity.Command
import top.teltavel.wcpelib.bukkit.command.entity.CommandArgument
import top.teltavel.wcpelib.common.utils.datatime.TimeUtil

/**
 * Constructing this object is what registers the command; nothing else in the class is kept.
 */
class DragonDailyRechargeRankingCommands {
    init {
        CommandPlus.Builder("DragonDailyRechargeRanking", DragonDailyRechargeRanking.instance)
            .aliases(arrayOf("ddrr"))
            .build().apply {
                this.registerSubCommand(
                    Command.Builder(
                        "open", "打开 GUI"
                    ).onlyPlayerUse(false).hideNoPermissionHelp(true).executeComponent { sender, args ->
                        val player = Bukkit.getPlayerExact(args[0])
                        // getPlayerExact needs the exact name; an unknown or offline player gets
                        // an error message and no GUI is opened.
                        if (player == null || !player.isOnline) {
                            sender.sendMessage("§c玩家 §e${args[0]} §c不存在或不在线!")
                            return@executeComponent
                        }
                        DragonDailyRechargeRankingGuiManager.openDailyRechargeRanking(player)
                    }.args(
                        arrayOf(
                            CommandArgument.Builder("玩家名称").build()
                        )
                    ).build()
                )
                this.registerSubCommand(Command.Builder("hide", "切换玩家是否隐藏 ID")
                    .onlyPlayerUse(false)
                    .hideNoPermissionHelp(true)
                    .executeComponent { sender, args ->
                        val playerData = dataManager.getPlayerData(args[0])
                        // The flag is toggled and saved at once; the sender always gets the new
                        // state, and the target is told only when online.
                        playerData.hideRankName = !playerData.hideRankName
                        dataManager.savePlayerData(playerData)
                        val player = Bukkit.getPlayerExact(args[0])
                        if (player != null && player.isOnline) {
                            player.sendMessage("§e成功将隐藏名字切换为为§6 ${if (playerData.hideRankName) "开启" else "关闭"} §e状态")
                        }
                        sender.sendMessage("§e成功切换玩家 §6${args[0]} §e的隐藏名字为§6 ${if (playerData.hideRankName) "开启" else "关闭"}")
                    }.args(
                        arrayOf(
                            CommandArgument.Builder(" 玩家名称 ").build()
                        )
                    ).build()
                )
                this.registerSubCommand(
                    Command.Builder(
                        "queryInfo", "查询玩家充值记录"
                    ).onlyPlayerUse(false).executeComponent { sender, args ->
                        CompletableFuture.runAsync {
                            // Start time used to report how long the query took.
                            val timeMillis = System.currentTimeMillis()
                            val count = dataManager.countPlayerRechargePointRecord(args[0])
                            val splitNum = 10L
                            val remainder = count % splitNum
                            // Number of pages, rounded up: count 25 gives 2 + 1 = 3 pages, count
                            // 20 gives exactly 2. The count uses only the player name, not the
                            // time range given later.
                            val max = count / splitNum + if (remainder > 0) 1 else 0
                            // The page text is clamped by getPage: "abc" becomes 1, and 5 with max
                            // 3 becomes 3.
                            val page = getPage(args[1], max)
                            // getTime gives null for text that does not parse, so left and right
                            // may reach listPlayerRechargePointRecord as null.
                            val left = getTime(args[2])
                            val right = getTime(args[3])
                            // The page is passed zero-based (page - 1) with a page size of 10.
                            val listPlayerRechargePointRecord = dataManager.listPlayerRechargePointRecord(
                                args[0],
                                left,
                                right,
                                page - 1L,
                                splitNum
                            )
                            if (listPlayerRechargePointRecord.isEmpty()) {
                                sender.sendMessage("§a玩家此页没有充值记录")
                                return@runAsync
                            }
                            sender.sendMessage(
                                "§e玩家 §6${args[0]} §e充值记录 §e查询耗时: §6${System.currentTimeMillis() - timeMillis} §eMs"
                            )
                            // One line per record: id, formatted recharge time and points.
                            listPlayerRechargePointRecord.forEach {
                                sender.sendMessage(
                                    "§e记录 ID: §6${it.recordId} §e时间: §6${
                                        TimeUtil.stampToTime(
                                            it.rechargeTimestamp
                                        )
                                    } §e充值点卷: §6${it.point}"
                                )
                            }
                            // Footer showing the page that was actually used after clamping.
                            sender.sendMessage("§e========== 当前第 §6${page} §e页 ==========")
                        }
                    }.args(
                        arrayOf(
                            CommandArgument.Builder("玩家名称").build(),
                            CommandArgument.Builder("页数").ignoreArg("1").build(),
                            CommandArgument.Builder("起始时间").ignoreArg("start").build(),
                            CommandArgument.Builder("终止时间").ignoreArg("end").build(),
                        )
                    ).tabCompleter { command, args ->
                        if (args.size == 1) {
                            // Only the first argument gets completion, from the names of online
                            // players.
                            Bukkit.getOnlinePlayers().map { it.name }
                        } else {
                            listOf()
                        }
                    }.build()
                )
                this.registerSubCommand(
                    Command.Builder(
                        "removeRecord", "移除玩家一条充值记录"
                    ).onlyPlayerUse(false).executeComponent { sender, args ->
                        val recordId = try {
                            // A non-integer id stops the command with a message before any
                            // database call.
                            args[0].toInt()
                        } catch (e: NumberFormatException) {
                            sender.sendMessage("§c请输入一个正确的记录 ID")
                            return@executeComponent
                        }

                        // The lookup comes first so that a missing id is reported as "not found"
                        // rather than as a failed delete.
                        val selectRechargePointRecord = dataManager.selectRechargePointRecord(recordId)
                        if (selectRechargePointRecord == null) {
                            sender.sendMessage("§c记录不存在!")
                            return@executeComponent
                        }
                        val deleteRechargePointRecord = dataManager.deleteRechargePointRecord(recordId)
                        // The delete returns the number of affected rows; 0 means nothing was
                        // removed.
                        if (deleteRechargePointRecord == 0) {
                            sender.sendMessage("§c移除 ID 为 §e$recordId §c的记录失败")
                            return@executeComponent
                        }
                        sender.sendMessage("§e移除 ID 为 §e$recordId §e的记录成功 影响 §6$deleteRechargePointRecord §e行数据!")
                    }.args(
                        arrayOf(
                            CommandArgument.Builder("记录 ID").build()
                        )
                    ).build()
                )
                this.registerSubCommand(
                    Command.Builder(
                        "addRecord", "给玩家添加一条充值记录"
                    ).onlyPlayerUse(false).executeComponent { sender, args ->
                        CompletableFuture.runAsync {
                            // The amount must parse as Int, so text such as 9.5 is rejected.
                            val point = try {
                                args[1].toInt()
                            } catch (e: NumberFormatException) {
                                sender.sendMessage("§c请输入一个金额")
                                return@runAsync
                            }
                            // The time must match the pattern yyyy-MM-dd-HH-mm-ss; anything else
                            // yields null and stops the command.
                            val time = getTime(args[2])
                            if (time == null) {
                                sender.sendMessage("请输入一个正确的时间!")
                                return@runAsync
                            }
                            dataManager.insertRechargePointRecord(args[0], point, time)
                            // The full stamp is what gets stored; only the confirmation text
                            // divides it by 1000 for formatDate.
                            sender.sendMessage("§e成功给玩家在 §6${TimeUtil.formatDate(time / 1000)} §e添加一条金额为 ${args[1]}的消费记录")
                        }
                    }.args(
                        arrayOf(
                            CommandArgument.Builder("玩家名称").build(),
                            CommandArgument.Builder("金额").build(),
                            CommandArgument.Builder("记录时间").build()
                        )
                    ).tabCompleter { command, args ->
                        if (args.size == 1) {
                            Bukkit.getOnlinePlayers().map { it.name }
                        } else {
                            listOf()
                        }
                    }.build()
                )
                this.registerSubCommand(
                    Command.Builder("reload", "重载配置文件")
                        .onlyPlayerUse(false)
                        .hideNoPermissionHelp(true)
                        .executeComponent { sender, args ->
                            DragonDailyRechargeRanking.instance.reloadConfig()
                            DragonDailyRechargeRanking.instance.reloadOtherConfig()
                            DragonDailyRechargeRanking.messageManager.reload()
                            sender.sendMessage("§e重载插件成功!")
                        }.build()
                )
                registerThis()
            }
    }

    /**
     * Non-numeric or below-1 input gives page 1, and values above max give max: with max 4, "0"
     * gives 1 and "9" gives 4.
     */
    private fun getPage(string: String, max: Long): Long {
        val l = string.toLongOrNull() ?: return 1
        if (l < 1) return 1
        if (l > max) return max
        return l
    }

    /**
     * Parses the pattern yyyy-MM-dd-HH-mm-ss through TimeUtil, turning a ParseException into null
     * so callers can check for null instead of catching.
     */
    private fun getTime(time: String): Long? {
        try {
            return TimeUtil.timeToStamp(time, "yyyy-MM-dd-HH-mm-ss")
        } catch (e: ParseException) {
            return null
        }
    }
}

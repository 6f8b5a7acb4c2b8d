package pers.zhangyang.easyguishopplugin;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the stand-in server with the plugin from target/classes in a fresh folder, and reads
 * what players were told and the rows of data.db.
 */
public abstract class ServerHarness {
    /**
     * A fresh folder for each test, so every server starts with no setting file and no data.db.
     */
    @TempDir
    protected File dir;
    protected StandInServer server;

    protected StandInServer start(boolean vault, boolean playerPoints) {
        server = StandInServer.start(dir, new File("target/classes"), vault, playerPoints);
        // Waits for the plugin's startup work off the main thread before a test acts.
        server.waitAsync();
        return server;
    }

    @AfterEach
    void stopServer() {
        // Null when a test fails before calling start.
        if (server != null) {
            server.stop();
        }
    }

    protected Player op(String name) {
        Player player = server.join(name);
        player.setOp(true);
        return player;
    }

    protected Inventory top(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    /** The player answers a chat prompt; the GUI comes back after time-of-back (20) ticks. */
    protected void chat(Player player, String text) {
        server.chat(player, text);
        // 20 ticks lets the plugin reopen the GUI after the chat answer.
        server.tick(20);
    }

    /** Everything the player was told, one line each, and forgets it. */
    protected String told(Player player) {
        // A null player reads the console's messages.
        String all = String.join("\n", server.messages(player));
        server.clearMessages(player);
        return all;
    }

    /** The first column of each row that the query gives. */
    protected List<String> column(String sql, Object... params) throws SQLException {
        List<String> values = new ArrayList<>();
        // A new connection per query reads what the plugin has written so far and is closed by
        // try-with-resources.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "plugins/EasyGuiShop/data.db"))) {
            PreparedStatement ps = connection.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters count from 1.
                ps.setObject(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // getString gives null for SQL NULL, which tests compare directly.
                values.add(rs.getString(1));
            }
        }
        return values;
    }
}

// Stand-in for SQLibrary's SQLite: the file <location>/<name>.db through sqlite-jdbc.
package lib.PatPeter.SQLibrary;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class SQLite
{
	private final String url;
	private Connection connection;

	/**
	 * The log and prefix arguments are ignored here, while SQLibrary uses them for its own log
	 * messages.
	 */
	public SQLite(Logger log, String prefix, String name, String location)
	{
		url = "jdbc:sqlite:" + new File(location, name + ".db");
	}

	public void open() throws SQLException
	{
		connection = DriverManager.getConnection(url);
	}

	/** Runs one statement; gives the rows of a SELECT, else null. */
	public ResultSet query(String sql)
	{
		try {
			Statement statement = connection.createStatement();
			if (statement.execute(sql))
				return statement.getResultSet();
			statement.close();
			return null;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean checkTable(String table)
	{
		try (ResultSet tables = connection.getMetaData().getTables(null, null, table, null)) {
			return tables.next();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void close()
	{
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}

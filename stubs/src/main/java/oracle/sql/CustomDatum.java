// Stand-in for the driver's CustomDatum: a Java object that turns itself into a database value.
package oracle.sql;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;

public interface CustomDatum
{
  Datum toDatum(OracleConnection conn) throws SQLException;
}

// Stand-in for the driver's CustomDatumFactory: builds a Java object from a database value.
package oracle.sql;

import java.sql.SQLException;

public interface CustomDatumFactory
{
  CustomDatum create(Datum datum, int sqlType) throws SQLException;
}

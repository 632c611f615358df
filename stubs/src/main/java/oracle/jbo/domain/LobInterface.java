// Stand-in for the framework's LobInterface: a domain stored in LOBs, which the row prepares
// before it is posted, saves after, and moves between the tiers.
package oracle.jbo.domain;

import java.io.IOException;
import java.sql.SQLException;

import oracle.jbo.Transaction;

public interface LobInterface extends DomainInterface
{
  DomainOwnerInterface getOwner();

  int getOwnerAttributeIndex();

  void prepareForDML(Object context);

  void saveToDatabase(Transaction txn, Object arriving) throws IOException, SQLException;

  void syncServerLob(LobInterface client);

  void syncClientLob(LobInterface server);
}

// Part of the framework stand-in: the tier rule shared by the LOB domains. A transaction that is
// an ApplicationModule, or a context map with key "3", means the client tier.
package oracle.jbo.domain;

import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.Transaction;

class LobDomainContext
{
  static boolean isClientTier(Transaction txn, Object context)
  {
    return txn instanceof ApplicationModule
      || (context instanceof Map && ((Map) context).get("3") != null);
  }
}

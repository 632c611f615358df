/*
 * Checks that each exception's message is "OJI-" and its bundle key, then the bundle text with {0}
 * and {1} filled from the exception's arguments in order. A new OrdImageDomain with no row or
 * connection triggers three of them: deleteContent, getBFILE (which treats it as client tier) and
 * getAttribute(String). newInstance with a supplier of String.class triggers the type check, and
 * the last two exceptions are built directly.
 */
package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class OrdJboMessagesTest
{
  @Test
  void eachExceptionCarriesTheTextOfItsKeyWithItsArguments()
  {
    OrdImageDomain image = new OrdImageDomain();
    assertEquals("OJI-05002: The database connection is null (not connected): deleteConent(), OrdImageDomain",
                 assertThrows(NotConnectedException.class, image::deleteContent).getMessage());
    assertEquals("OJI-05003: OrdImageDomain.getBFILE() cannot be called on the Client Tier.",
                 assertThrows(WrongTierException.class, image::getBFILE).getMessage());
    assertEquals("OJI-05004: The method is not implemented: getAttribute(String), OrdImageDomain",
                 assertThrows(MethodNotImplementedException.class, () -> image.getAttribute("x")).getMessage());
    assertEquals("OJI-05001: The Java type java.lang.String is not one of the Ord domain types.",
                 assertThrows(NotOrdDomainException.class,
                              () -> OrdDomainUtil.newInstance(() -> String.class)).getMessage());
    assertEquals("OJI-05000: The owner associated with the domain OrdImageDomain is null.",
                 new DomainNoOwnerException("OrdImageDomain").getMessage());
    assertEquals("OJI-05005: The Java type is not supported: java.util.Date",
                 new ClassNotSupportedException("java.util.Date").getMessage());
  }
}

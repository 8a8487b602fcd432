/*
 * Signs a purchase JSON with a fresh RSA pair and checks that verifySignedData accepts it only
 * with the matching key, data and signature. Bad signatures return false, while key text that
 * cannot be decoded throws.
 */
package android.support.graphics.drawable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.support.graphics.drawable.GameUtils.PathSegment;

import java.security.KeyPair;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class PurchaseSignatureTest {
  @Test
  public void signedPurchaseVerifiesAndATamperedOneFails() throws Exception {
    final KeyPair keys = PathSegment.generateRsaKeyPair();
    final String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    final String purchase = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_100\",\"purchaseState\":0}";
    // The verifier must check SHA1withRSA for this signature to pass.
    final Signature signer = Signature.getInstance("SHA1withRSA");
    signer.initSign(keys.getPrivate());
    signer.update(purchase.getBytes());
    // a MIME encoder breaks the text into lines, which the decoder skips
    final String signature = Base64.getMimeEncoder().encodeToString(signer.sign());

    assertTrue(PathSegment.verifySignedData(key, purchase, signature));
    // Changing one product id in the data breaks the signature.
    assertFalse(PathSegment.verifySignedData(key, purchase.replace("coins_100", "coins_900"), signature));
    final String otherKey = Base64.getEncoder().encodeToString(PathSegment.generateRsaKeyPair().getPublic().getEncoded());
    assertFalse(PathSegment.verifySignedData(otherKey, purchase, signature));
    // Undecodable or empty signatures give false, not an exception.
    assertFalse(PathSegment.verifySignedData(key, purchase, "AAAA"));
    assertFalse(PathSegment.verifySignedData(key, purchase, ""));
    assertThrows(IllegalArgumentException.class, () -> PathSegment.verifySignedData("AAAA", purchase, signature));
    // Misplaced padding is malformed key text and throws.
    assertThrows(IllegalArgumentException.class, () -> PathSegment.decodePublicKey("AA=A"));
  }
}

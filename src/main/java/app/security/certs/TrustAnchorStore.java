/*
 * Indexes trusted certificates by subject principal. For a given certificate it returns a trusted
 * certificate whose subject equals that certificate's issuer and whose public key verifies its
 * signature. Equality and hash cover the whole index.
 */
package app.security.certs;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class TrustAnchorStore implements TrustAnchorSource {
  /**
   * Several certificates may share one subject; insertion order is kept, and duplicates collapse
   * within each set.
   */
  public final LinkedHashMap<X500Principal, Set<X509Certificate>> anchorsBySubject =
      new LinkedHashMap<>();

  public TrustAnchorStore(X509Certificate... certificates) {
    for (X509Certificate certificate : certificates) {
      var subjectPrincipal = certificate.getSubjectX500Principal();
      var subjectTrusted = anchorsBySubject.get(subjectPrincipal);
      if (subjectTrusted == null) {
        subjectTrusted = new LinkedHashSet<>(1);
        anchorsBySubject.put(subjectPrincipal, subjectTrusted);
      }
      subjectTrusted.add(certificate);
    }
  }

  @Override
  public X509Certificate findTrustAnchor(X509Certificate x509Certificate) {
    var issuerPrincipal = x509Certificate.getIssuerX500Principal();
    var issuerTrusted = anchorsBySubject.get(issuerPrincipal);
    // An issuer with no trusted subject entry has no anchor.
    if (issuerTrusted == null) {
      return null;
    }
    // Candidates are tried in insertion order and the first whose key verifies wins; any exception
    // moves on to the next candidate, and null means none verified.
    for (X509Certificate trusted : issuerTrusted) {
      PublicKey trustedKey = trusted.getPublicKey();
      try {
        x509Certificate.verify(trustedKey);
        return trusted;
      } catch (Exception ignored) {
      }
    }
    return null;
  }

  public boolean equals(Object other) {
    return other == this
        || other instanceof TrustAnchorStore
            && ((TrustAnchorStore) other).anchorsBySubject.equals(this.anchorsBySubject);
  }

  public int hashCode() {
    return this.anchorsBySubject.hashCode();
  }
}

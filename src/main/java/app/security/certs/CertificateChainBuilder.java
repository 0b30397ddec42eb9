/*
 * Builds a certificate chain for a TLS peer, starting from the first certificate in the supplied
 * list. At each step it first asks the TrustAnchorSource for a trusted issuer, and otherwise looks
 * among the remaining peer certificates for one whose key verifies the current certificate's
 * signature. The chain is returned once it reaches a self-signed anchor, or once no further issuer
 * exists after at least one anchor was appended. Otherwise an SSLPeerUnverifiedException is
 * thrown. Equality and hash depend only on the anchor source.
 */
package app.security.certs;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import tls.Preconditions;

public final class CertificateChainBuilder extends Preconditions {
  /**
   * Queried once per step with the certificate currently at the end of the chain.
   */
  public final TrustAnchorSource trustAnchors;

  public CertificateChainBuilder(TrustAnchorSource trustAnchors) {
    this.trustAnchors = trustAnchors;
  }

  @Override
  public boolean equals(Object other) {
    // Two builders are equal exactly when their anchor sources are equal, matching hashCode below.
    return other == this
        || other instanceof CertificateChainBuilder
        && ((CertificateChainBuilder) other).trustAnchors.equals(this.trustAnchors);
  }

  @Override
  public int hashCode() {
    return trustAnchors.hashCode();
  }

  // Follows issuers from the leaf certificate until a self-signed trust anchor is reached,
  // taking at most 9 steps.
  @Override
  public List<Certificate> buildCertificateChain(String hostname, List certs)
      throws SSLPeerUnverifiedException {
    // Copying into a deque lets used certificates be removed without changing the caller's list;
    // removeFirst throws NoSuchElementException if the list is empty.
    Deque<Certificate> queue = new ArrayDeque<>(certs);
    List<Certificate> result = new ArrayList<>();
    result.add(queue.removeFirst());
    // Set once any anchor is appended; it lets the chain end without a self-signed root.
    boolean foundTrustedCert = false;

    chain:
    for (int i = 0; i < 9; i++) {
      // The last certificate appended is the one whose issuer is sought next.
      X509Certificate tlsCertificate = (X509Certificate) result.get(result.size() - 1);
      X509Certificate trustedCert = trustAnchors.findTrustAnchor(tlsCertificate);
      if (trustedCert != null) {
        // The anchor is skipped only when it is the leaf itself, so [A] with anchor A stays [A],
        // while [A, B] with anchor C becomes [A, B, C].
        if (result.size() > 1 || !tlsCertificate.equals(trustedCert)) {
          result.add(trustedCert);
        }
        if (isSelfSigned(trustedCert)) {
          return result;
        }
        // A non-self-signed anchor acts as an intermediate, so the loop keeps climbing from it.
        foundTrustedCert = true;
      } else {
        // The first matching peer certificate is removed so it cannot be reused, then the outer
        // loop restarts from it.
        Iterator<Certificate> iterator = queue.iterator();
        while (iterator.hasNext()) {
          X509Certificate p = (X509Certificate) iterator.next();
          if (verifySignature(tlsCertificate, p)) {
            iterator.remove();
            result.add(p);
            continue chain;
          }
        }
        // With no issuer left, the chain is accepted only if some anchor already appears in it.
        if (!foundTrustedCert) {
          throw new SSLPeerUnverifiedException(
              "Failed to find a trusted cert that signed " + tlsCertificate);
        }
        return result;
      }
    }
    throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
  }

  /**
   * True only when the candidate's subject DN equals the certificate's issuer DN and the
   * candidate's key verifies the signature; any GeneralSecurityException yields false.
   */
  private boolean verifySignature(X509Certificate x509Certificate, Certificate issuerCandidate) {
    if (x509Certificate.getIssuerDN().equals(((X509Certificate) issuerCandidate).getSubjectDN()))
      try {
        x509Certificate.verify(issuerCandidate.getPublicKey());
        return true;
      } catch (GeneralSecurityException e) {
        return false;
      }
    return false;
  }

  /**
   * Same test as verifySignature, with the certificate acting as its own issuer.
   */
  private boolean isSelfSigned(X509Certificate x509Certificate) {
    if (x509Certificate.getIssuerDN().equals(x509Certificate.getSubjectDN()))
      try {
        x509Certificate.verify(x509Certificate.getPublicKey());
        return true;
      } catch (GeneralSecurityException e) {
        return false;
      }
    return false;
  }
}

/*
 * Decides whether a hostname is covered by the subject alternative names of the session's first
 * peer certificate. Hosts matching HttpHelpers.IP_ADDRESS_PATTERN are compared case-insensitively
 * with IP entries. Other hosts are lowercased and compared with DNS entries, where a single
 * leading "*." wildcard is allowed. Alt names are read from the certificate on each call, and an
 * absent or unparseable extension counts as no names.
 */
package app.security.certs;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import http.HttpHelpers;

public final class HostnameChecker implements HostnameVerifier {
  /**
   * Shared instance; the class keeps no state of its own.
   */
  public static final HostnameChecker DEFAULT = new HostnameChecker();

  // Subject alternative name types: 7 = IP address, 2 = DNS name.
  public static ArrayList getAllSubjectAltNames(X509Certificate certificate) {
    List ipAddresses = getSubjectAltNamesOfType(certificate, 7);
    List hostNames = getSubjectAltNamesOfType(certificate, 2);
    // IP entries come first, then DNS names.
    ArrayList result = new ArrayList(ipAddresses.size() + hostNames.size());
    result.addAll(ipAddresses);
    result.addAll(hostNames);
    return result;
  }

  /**
   * Each entry is a [type, value] list; entries with fewer than two items, a null type or value,
   * or another type are skipped. A missing extension or a parse error gives an immutable empty
   * list.
   */
  public static List getSubjectAltNamesOfType(X509Certificate certificate, int type) {
    ArrayList result = new ArrayList();
    try {
      Collection altNames = certificate.getSubjectAlternativeNames();
      if (altNames == null) {
        return Collections.emptyList();
      } else {
        Iterator iterator = altNames.iterator();
        while (true) {
          if (!iterator.hasNext()) {
            return result;
          }
          List entry = (List) iterator.next();
          if (entry != null && entry.size() >= 2) {
            Integer altNameType = (Integer) entry.get(0);
            if (altNameType != null && altNameType == type) {
              String altName = (String) entry.get(1);
              if (altName != null) {
                result.add(altName);
              }
            }
          }
        }
      }
    } catch (CertificateParsingException e) {
      return Collections.emptyList();
    }
  }

  public static boolean verifyHostname(String host, X509Certificate certificate) {
    if (HttpHelpers.IP_ADDRESS_PATTERN.matcher(host).matches()) {
      List ipAddresses = getSubjectAltNamesOfType(certificate, 7);
      int count = ipAddresses.size();
      for (int i = 0; i < count; ++i) {
        if (host.equalsIgnoreCase((String) ipAddresses.get(i))) {
          return true;
        }
      }
    } else {
      // Locale.US keeps case mapping independent of the device locale.
      String lowerHost = host.toLowerCase(Locale.US);

      for (String altName : (List<String>) getSubjectAltNamesOfType(certificate, 2)) {
        boolean matches = false;
        // An empty host or pattern, a leading dot or a trailing ".." leaves matches false for that
        // pair.
        if (lowerHost != null && lowerHost.length() != 0 && !lowerHost.startsWith(".") && !lowerHost.endsWith("..")) {
          if (altName != null && altName.length() != 0 && !altName.startsWith(".") && !altName.endsWith("..")) {
            String normalizedHost = lowerHost;
            // A trailing dot is added to both sides, so "example.com" and "example.com." compare
            // equal.
            if (!lowerHost.endsWith(".")) {
              normalizedHost = lowerHost + ".";
            }
            String pattern = altName;
            if (!altName.endsWith(".")) {
              pattern = altName + ".";
            }
            pattern = pattern.toLowerCase(Locale.US);
            matches = false;
            // Without '*' only an exact match counts.
            if (!pattern.contains("*")) {
              matches = normalizedHost.equals(pattern);
            } else if (pattern.startsWith("*.") && pattern.indexOf('*', 1) == -1 && normalizedHost.length() >= pattern.length() && !"*.".equals(pattern)) {
              // A wildcard matches exactly one leftmost label.
              String suffix = pattern.substring(1);
              // Reached only for "*." patterns with no other '*', other than bare "*.", and hosts
              // at least as long as the pattern.
              matches = false;
              if (normalizedHost.endsWith(suffix)) {
                int prefixLength = normalizedHost.length() - suffix.length();
                matches = prefixLength > 0 && normalizedHost.lastIndexOf('.', prefixLength - 1) != -1 ? false : true;
              }
            } else {
              // Any other use of '*' never matches.
              matches = false;
            }
          }
        }
        if (matches) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean verify(String hostname, SSLSession session) {
    try {
      // Only the leaf certificate is checked; an SSLException from getPeerCertificates, such as an
      // unverified peer, makes the result false.
      return verifyHostname(
          hostname, (X509Certificate) session.getPeerCertificates()[0]);
    } catch (SSLException sslex) {
      return false;
    }
  }
}

// Stand-in for the AdColony mediation adapter class (com.jirbo.adcolony.AdColonyAdapter), used
// only as a network-extras key.
package com.jirbo.adcolony;

public class AdColonyAdapter {
}

/* Stand-in for the IronSource mediation SDK, which no registry here serves: no network, every ad is there at once. */
package com.ironsource.mediationsdk.model;

public class Placement {
}

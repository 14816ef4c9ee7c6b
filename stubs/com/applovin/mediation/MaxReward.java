package com.applovin.mediation;

/** Stand-in for the reward that a rewarded ad grants; the project reads none of its details. */
public class MaxReward {
}

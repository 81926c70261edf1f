/*
 * Empty final class with package access and no members or behavior.
 */
package com.WellaVik.mVaccine.b2b2c.service;

final class ServiceMarker {
}

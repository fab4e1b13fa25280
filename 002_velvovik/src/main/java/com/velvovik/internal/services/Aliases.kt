/*
 * Gives Services two more names, ServiceHub and ServiceLocator, for the same object.
 */
package com.velvovik.internal.services

typealias ServiceHub = Services
typealias ServiceLocator = Services

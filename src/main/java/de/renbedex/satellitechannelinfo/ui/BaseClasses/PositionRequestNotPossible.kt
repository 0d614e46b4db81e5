package de.renbedex.satellitechannelinfo.ui.BaseClasses

/// <summary>
/// Exception is thrown when no location provider is enabled or location data may not be retrieved.
/// </summary>
class PositionRequestNotPossible : Exception()

package de.renbedex.satellitechannelinfo.ui.BaseClasses

/// <summary>
/// Defines a type filter for all possible values
/// </summary>
enum class TypeFilter {
    /// <summary>
    /// If this is the case, no filter whatsoever is applied
    /// </summary>
    None,

    /// <summary>
    /// If this is the case, we only display TV Channels;
    /// </summary>
    TV,

    /// <summary>
    /// If this is the case, we only display Radio Channels.
    /// </summary>
    Radio
}

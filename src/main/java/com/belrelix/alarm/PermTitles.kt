/*
 * Function object that maps each permission to its title.
 */
package com.belrelix.alarm

internal object PermTitles : (Perm) -> CharSequence {
    override fun invoke(permission: Perm): CharSequence = permission.title
}

/*
 * Empty subclass of the support Fragment that adds no members.
 */
package com.miretor.gomeet.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

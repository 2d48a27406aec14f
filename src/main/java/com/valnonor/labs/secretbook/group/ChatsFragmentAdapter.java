package com.valnonor.labs.secretbook.group;

/**
 * Only the type of ChatsFragment's unused mAdapter field; the chat list uses ChatAdapter.
 */
public class ChatsFragmentAdapter {
}

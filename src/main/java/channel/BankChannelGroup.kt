package channel

/** One page of the fiat deposit page's channel list. */
class BankChannelGroup(val channels: List<BankChannelEntity>)

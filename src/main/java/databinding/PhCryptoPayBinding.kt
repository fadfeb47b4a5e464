package databinding

/** The crypto deposit page's binding (layout fragment_ph_crypto_pay, PhCryptoPayFragment) under the name PhCryptoPayBindingFactory imports. */
typealias PhCryptoPayBinding = FragmentPhCryptoPayBinding
